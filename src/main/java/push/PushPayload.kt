package push

// Named by storage.StorageProvider, which nothing implements yet.
class PushPayload
