/*
 * The two kinds of entry; their names are stored in the bean's type and used as query keys.
 */
package com.tools.countdown.db.entity

enum class MemoDiaryType {
    NOTE,
    DIARY,
}
