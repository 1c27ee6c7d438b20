package com.mividex.sdk.utils;

import com.solvano.gootw.ZQTWResource;

/**
 * The SDK's name for the resource lookups by name that ZQTWResource already does.
 */
public class ChiliResource extends ZQTWResource {
}
