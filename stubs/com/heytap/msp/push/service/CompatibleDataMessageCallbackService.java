// Stand-in for Heytap (OPPO) push's older message service (com.heytap.msp.push.service.
// CompatibleDataMessageCallbackService), written from the app's
// OppoCompatibleDataMessageCallbackService and its manifest entry (the ColorOS action
// com.coloros.mcs.action.RECEIVE_MCS_MESSAGE). It takes messages the same way as
// DataMessageCallbackService.
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
