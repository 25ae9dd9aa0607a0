package com.zalrobex.user.domain.api.model

/**
 * Body of a call whose answer carries nothing but its status.
 */
class EmptyDataResponse
