/*
 * A ViewModel with no fields or methods of its own.
 */
package com.renleno.lanvolin.viewmodels

import androidx.lifecycle.ViewModel

class CnpViewModel() : ViewModel() {


}
