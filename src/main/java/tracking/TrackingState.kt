package tracking

// Named by storage.StorageProvider, which nothing implements yet.
class TrackingState
