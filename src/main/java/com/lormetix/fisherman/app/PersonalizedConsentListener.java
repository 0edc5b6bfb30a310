package com.lormetix.fisherman.app;

import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Records personalized-ads consent both in the app settings and in the consent library, then
 * closes the dialog.
 */
class PersonalizedConsentListener implements View.OnClickListener {
    //владелец класса
    final ConsentDialogFragment dialog;
    //настройки приложения
    final AppSettings prefs;
    //текущая форма
    final androidx.fragment.app.FragmentActivity activity;

    //конструктор
    PersonalizedConsentListener(ConsentDialogFragment originator, AppSettings appPrefs, androidx.fragment.app.FragmentActivity appActivity) {
        dialog = originator;
        prefs = appPrefs;
        activity = appActivity;
    }

    /**
     * The app setting and the library status are set to the same value, so the two stay in step.
     */
    @Override
    public void onClick(View v) {
        //записываем в настройках приоритет персонализированных объявлений
        prefs.adConsent = ConsentStatus.PERSONALIZED;
        //сохраняем настройки рекламы
        ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.PERSONALIZED);
        //закрываем диалоговое окно с предложением персонифицированных объявлений
        dialog.getDialog().dismiss();
    }
}
