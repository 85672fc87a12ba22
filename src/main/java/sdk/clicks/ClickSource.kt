package sdk.clicks

/**
 * Which side of the app an event came from; ChannelPlugin sends the ordinal as the record's type
 * for events reported by the Flutter side. Reordering the constants changes the numbers sent.
 */
enum class ClickSource {
    NATIVE,
    FLUTTER
}
