/*
 * Two text fields with no defaults, so both are null until filled.
 */
package com.mivivio.mark.model.entity;

/**
 * 首页功能图标：名称和图片。
 */
public class WidgetInfo {
    public String name;
    public String image;
}
