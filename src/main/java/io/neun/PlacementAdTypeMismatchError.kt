/*
 * Error with code 207 that puts the placement id in its message and also passes the id on.
 */
package io.neun

import com.vungle.ads.internal.protos.Sdk

class PlacementAdTypeMismatchError(placementId: String) : VungleError(
    errorCode = 207,
    adErrorCode = Sdk.SDKError.Reason.PLACEMENT_AD_TYPE_MISMATCH,
    errorMsg = "$placementId Ad type does not match with placement type.",
    placementId = placementId
)
