package com.tools.countdown.db.entity

enum class TodoType(val type: String)  {
    TYPE1("紧急不重要"),
    TYPE2("重要且紧急"),
    TYPE3("不重要不紧急"),
    TYPE4("重要不紧急"),
}
