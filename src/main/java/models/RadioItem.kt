package models

/**
 * value defaults to id, which RadioGroupDialog passes to its callback.
 */
data class RadioItem(val id: Int, val title: String, val value: Any = id)
