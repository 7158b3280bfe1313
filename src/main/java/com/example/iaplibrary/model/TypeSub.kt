package com.example.iaplibrary.model

/** The kind of a subscription offer: a free first phase, a cheaper first phase, or the base price. */
enum class TypeSub { Base, Sale, Trail }
