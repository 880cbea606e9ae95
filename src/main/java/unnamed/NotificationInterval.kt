package unnamed

/**
 * How often the new-file check runs: 15 or 30 minutes, 6 or 12 hours.
 */
enum class NotificationInterval {
    _15,
    _30,
    _360,
    _720
}
