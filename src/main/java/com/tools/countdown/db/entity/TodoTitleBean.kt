package com.tools.countdown.db.entity

/**
 * 仅仅用于 用于展示todo
 */
data class TodoTitleBean(

    val type: TodoType,

    val slogan:String,
    val emptyResource:Int,
    val indicateColor:Int,
    val backgroundColor:Int,
    val todoList:ArrayList<TodoBean>? = null

    )
