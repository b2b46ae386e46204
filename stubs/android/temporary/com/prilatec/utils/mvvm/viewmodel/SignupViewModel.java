// Temporary build stand-in, not the app's class: only the type that ProviderJobDetailsActivity's
// unused field `signInViewModel` names, so that screen compiles while the real
// src/main/java/com/prilatec/utils/mvvm/viewmodel/SignupViewModel.java is still on the exclude list
// (kept under temporary/ so that the list's mvvm line does not drop it). Delete this file when the
// real one leaves the list (the marketplace issue).
package com.prilatec.utils.mvvm.viewmodel;

import androidx.lifecycle.ViewModel;

public class SignupViewModel extends ViewModel {
}
