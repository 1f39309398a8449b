// Stand-in for the User Messaging Platform's form error, which is not served here.
package com.google.android.ump;

public class FormError {
}
