/*
 * Horizontal alignment of entry text; the editor cycles through it in declaration order.
 */
package com.tools.countdown.db.entity

enum class MemoDiaryTextAlign {
    START,
    MIDDLE,
    END,
}
