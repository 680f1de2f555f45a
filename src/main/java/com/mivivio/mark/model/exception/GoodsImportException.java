package com.mivivio.mark.model.exception;

/**
 * 商品导入失败。
 */
public class GoodsImportException extends Exception {
}
