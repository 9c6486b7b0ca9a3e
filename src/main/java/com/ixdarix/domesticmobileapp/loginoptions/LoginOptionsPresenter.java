/*
 * Declares a presenter class with no members in this package.
 */
package com.ixdarix.domesticmobileapp.loginoptions;

public class LoginOptionsPresenter {

}
