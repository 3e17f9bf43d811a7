/*
 * Names the scheme an ApiDefinition is served over; HTTPS is the only one.
 */
package core.api

enum class Protocol {
    HTTPS
}
