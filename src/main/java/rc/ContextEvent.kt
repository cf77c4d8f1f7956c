package rc

/** CONTEXT_SET or CONTEXT_RESET, with the contexts set after it. */
class ContextEvent(val name: String, val contexts: Set<String>)
