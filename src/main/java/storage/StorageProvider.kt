/*
 * Declares the persistence operations needed for one SDK instance. These cover simple stored
 * values such as session count and time, push token and opt-in flags, advertising id and
 * configuration objects. They also cover stores for user attributes, data points, events, batches
 * and the attribute cache. It also builds JSON from stored data through buildPayload and
 * buildDeviceInfo, and hands out the EncryptionKeyHolder.
 */
package storage

import com.moengage.core.exceptions.InvalidEncryptionKeyException
import config.CoreConfig
import encryption.EncryptionKeyHolder
import entity.AttributeCacheEntity
import entity.BatchDataEntity
import entity.DataPointEntity
import entity.EventEntity
import meta.StorageMeta
import model.InstanceState
import model.PayloadConfig
import model.SdkConfig
import model.SdkInstance
import model.SdkStatus
import model.UserAttribute
import org.json.JSONException
import org.json.JSONObject
import push.PushPayload
import tracking.TrackingState

/**
 * Internal, so only code in this module can implement or call it.
 */
internal interface StorageProvider {
    fun flushWrites()
    fun getUniqueId(): String


    fun isDeviceRegistered(): Boolean
    fun getRegistrationId(): String


    fun isUserRegistered(): Boolean
    fun clearData()
    fun isFirstSessionDone(): Boolean
    fun setSessionCount(count: Int)
    fun getSessionCount(): Int
    fun resetSessionCount()
    fun setFirstLaunch(firstLaunch: Boolean)
    fun putString(key: String, value: String)
    fun clearUserRegistrationData()
    fun setLastSessionTime(timeStamp: Long)
    fun getLastSessionTime(): Long


    fun getSessionId(): String
    fun setSessionId(sessionId: String)
    fun clearSessionData()


    fun isNotificationEnabled(): Boolean
    fun setNotificationOptIn(optIn: Boolean)
    fun isPushEnabled(): Boolean
    fun setPushToken(token: String)
    fun setPushOptIn(optIn: Boolean)
    fun hasPushToken(): Boolean
    /**
     * May return null, so callers must handle a missing token; hasPushToken answers the question
     * as a Boolean instead.
     */
    fun getDeviceToken(): String?
    fun getPushPayload(): PushPayload
    fun setLastPushId(pushId: String)
    fun getLastPushId(): String?
    fun getAppVersion(): String?


    fun setLastInAppShown(time: Long)


    fun setDebugEnabled(enabled: Boolean)


    @Throws(JSONException::class)
    fun isSdkEnabled(): Boolean
    fun setTrackingEnabled(trackingEnabled: Boolean)


    fun getInstallTime(): Long
    fun setInstallTracked(tracked: Boolean)
    fun setGaid(gaid: String)
    fun getGaid(): String?
    fun getBatchSize(): Long
    fun setBatchSize(batchSize: Long)


    fun setLogsEnabled(logsEnabled: Boolean)
    fun setDebugLogging(enableDebugLogging: Boolean)


    @Throws(JSONException::class)
    fun getSdkStatus(): SdkStatus
    fun setLastConfigSyncTime(timeStamp: Long)
    @Throws(JSONException::class)
    fun getSdkConfig(): SdkConfig
    fun saveSdkConfig(sdkConfig: SdkConfig)
    /**
     * getCoreConfig and getTrackingState may return null, while getSdkConfig, getStorageMeta and
     * getInstanceState either return a value or throw.
     */
    fun getCoreConfig(): CoreConfig?
    fun saveCoreConfig(coreConfig: CoreConfig)
    fun getTrackingState(): TrackingState?
    fun saveTrackingState(trackingState: TrackingState)
    fun getStorageMeta(): StorageMeta
    fun saveStorageMeta(metaData: StorageMeta)


    fun getInstanceState(): InstanceState


    /**
     * Returns a nullable set, so callers must treat null separately from an empty set.
     */
    fun getSegmentIds(): Set<String>?
    fun setSegmentIds(segmentIds: Set<String>)
    fun clearSegments()


    // User attributes
    fun saveUserAttribute(userAttribute: UserAttribute)
    fun getUserAttribute(attributeName: String): UserAttribute?
    fun resetUserAttributes()


    // Data points
    fun insertDataPoint(dataPoint: DataPointEntity): Long
    fun insertDataPoints(dataPoints: List<DataPointEntity>): Long
    fun clearDataPoints()

    // Events
    fun clearEvents()
    fun insertEvent(event: EventEntity): Long


    // Batch data
    fun insertBatch(batch: BatchDataEntity): Long
    fun getBatches(limit: Int): List<BatchDataEntity>
    fun clearBatchData()
    fun updateBatch(batch: BatchDataEntity): Int
    fun deleteBatch(batch: BatchDataEntity): Int


    fun getLastSyncTime(): Long


    fun getLastLoginTime(): Long
    fun getLastSessionCount(): Int
    fun setLastSessionCount(count: Int)
    fun getPayloadConfig(): PayloadConfig


    @Throws(JSONException::class)
    fun buildPayload(
        payloadConfig: PayloadConfig,
        instanceState: InstanceState,
        sdkInstance: SdkInstance
    ): JSONObject
    @Throws(JSONException::class)
    fun buildDeviceInfo(instance: SdkInstance): JSONObject


    /**
     * Declares InvalidEncryptionKeyException as well as JSONException, so Java callers must handle
     * both when fetching the key holder.
     */
    @Throws(InvalidEncryptionKeyException::class, JSONException::class)
    fun getEncryptionKeyHolder(): EncryptionKeyHolder
    fun getDataPoints(limit: Int): List<DataPointEntity>


    fun clearAllData()

    /**
     * Looked up by attribute hash, with a nullable result so a miss yields null;
     * saveAttributeCache and updateAttributeCache take the whole entity.
     */
    fun getAttributeCache(attributeHash: String): AttributeCacheEntity?
    fun saveAttributeCache(attributeCache: AttributeCacheEntity)
    fun updateAttributeCache(attributeCache: AttributeCacheEntity)


}
