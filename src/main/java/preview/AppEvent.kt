package preview

/** Posted on EventBus to press the shutter (the volume keys, when set as shutter). */
class AppEvent
