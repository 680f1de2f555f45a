package com.mivivio.mark.common.base;

/**
 * 后台工作类的基类。
 */
public class BaseWorker {
}
