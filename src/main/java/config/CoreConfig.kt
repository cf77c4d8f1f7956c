package config

// Named by storage.StorageProvider, which nothing implements yet.
class CoreConfig
