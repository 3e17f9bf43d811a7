package core.api.common

/**
 * Marks how requests to a server are treated.
 */
interface RequestPolicy
