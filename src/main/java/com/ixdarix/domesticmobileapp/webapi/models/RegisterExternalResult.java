package com.ixdarix.domesticmobileapp.webapi.models;

/**
 * Class used for holding values returned when registering an account.
 */

public class RegisterExternalResult {
}
