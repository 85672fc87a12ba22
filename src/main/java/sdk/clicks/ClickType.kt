package sdk.clicks

/**
 * What a click-log record is; the record carries the ordinal in its type field. A page visit
 * (ClickUploader.recordVisit) leaves type unset, i.e. 0, so VISIT holds ordinal 0 and EVENT 1.
 * Reordering the constants changes the numbers the log server receives.
 */
enum class ClickType {
    VISIT,
    EVENT
}
