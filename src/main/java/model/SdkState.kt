/*
 * Four empty classes with no members; they hold no data and have only a default constructor.
 */
package model

// Named by storage.StorageProvider, which nothing implements yet.

class InstanceState

class PayloadConfig

class SdkConfig

class SdkStatus
