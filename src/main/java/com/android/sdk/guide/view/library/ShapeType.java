package com.android.sdk.guide.view.library;

/**
 * Shape of the hole a guide cuts around its highlighted view.
 */
public enum ShapeType {
    CIRCLE, // 圆形, 半径取 view 长边的一半
    ROUND_RECTANGLE // 圆角矩形, 贴合 view 的边界
}
