package meta

// Named by storage.StorageProvider, which nothing implements yet.
class StorageMeta
