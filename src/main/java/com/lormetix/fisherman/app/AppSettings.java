package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.lormetix.common.DialogCallback;
import com.lormetix.common.ImageLoader;
import com.lormetix.common.MathUtils;
import com.lormetix.common.MessageDialogFragment;
import com.lormetix.common.ConfirmDialog;
import com.lormetix.common.SystemUtils;
import com.google.ads.consent.ConsentStatus;

import java.util.List;
import java.util.Locale;

/** Синглтон с настройками программы. */
public class AppSettings  {

	// Хранилище для 1 экземпляра настроек
	private static AppSettings instance;
	// Получить единственный объект с настройками
	public static synchronized AppSettings getInstance() {
		// Lazy creation under the class lock, so concurrent first calls still get the same object,
		// which starts from the field defaults below.
		if (instance == null)
			instance = new AppSettings();
		return instance;
	}

	// Нужно ли ещё обновить данные пользователя
	static boolean userSyncPending = true;
	// Запускалась ли реклама
	static boolean adStarted = false;

	// Размер фото (индекс настройки image_size)
	int imageSizeIndex = 3;
	public boolean enabled = true;
	boolean firstLoad = true;
	// Код версии программы
	int versionCode = 1;
	// Версия программы при прошлом запуске
	public int currentVersion = 0;
	// Оценена ли программа
	boolean rated = false;
	int rateCounter = 0;
	// Используемый язык в приложении
	int languageIndex = 0;
	// Язык программы для запросов к серверу
	String appLanguage = "";
	// Язык системы
	String systemLanguage = "";
	// Цветовая тема для приложения
	public int themeIndex = 1;
	int filterMode = 0;
	// Размер шрифта анекдотов
	int jokesFontSize;
	// Начальная страница
	int mainPage = 1;
	// Показывать анекдоты в случайном порядке
	boolean jokesShowRandom;

	// Настройки отправки данных

	// Последняя известная широта
	String lastLatitude = "0";
	// Последняя известная долгота
	String lastLongitude = "0";

	// Единица измерения для отображения длин
	String lengthUnit = "";
	// Единица измерения для отображения масс
	String weightUnit = "";
	// Единица измерения для количеств
	String countUnit = "";
	// Единица измерения для атмосферного давления
	String pressureUnit = "";
	// Единица измерения для температуры
	String temperatureUnit = "";

	// Единица для вывода температуры
	int temperatureScale = 0;
	// Единица для вывода атмосферного давления
	int pressureScale = 0;
	// Единица для вывода массы
	int weightScale = 1;
	// Единица для вывода длины
	int lengthScale = 1;

	// Передавать данные только по Wi-Fi
	boolean onlyWifi = true;

	// Отправка записей дневника
	int shareDiary = 1;
	// Отправка трофеев
	int shareTrophy = 2;
	// Данные пользователя
	UserItem currentUser = new UserItem();

	// Согласие или отказ от рекламы
	ConsentStatus adConsent = ConsentStatus.UNKNOWN;
	// Запрашивалось ли согласие на рекламу
	boolean consentAsked = false;

	// Время последней загрузки анекдотов
	long lastJokes = 0;
	// Map type: 1 is the normal map, any other value the hybrid one
	int mapType = 0;

	/** Проверить наличие камеры в системе. */
	static boolean hasCameraOrWarn(Context context) {
		// Итоговый флаг
		boolean result = false;
		// Намерение для захвата изображения
		final Intent cameraAction = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Проверить наличие подходящего устройства
		PackageManager packageManager = context.getPackageManager();
		// At least one activity must answer the capture intent. When none does, a dialog is shown,
		// which requires the context to be a FragmentActivity.
		List<ResolveInfo> list = packageManager.queryIntentActivities(cameraAction, 0);
		// Если устройство найдено
		if (list.size() > 0)
			// Результат - истина
			result = true;
		// Если устройство не было найдено
		if (!result) {
			// Сообщение для пользователя
			MessageDialogFragment dialogFragment = new MessageDialogFragment();
			// Заполнить начальные данные
			Resources res = context.getResources();
			dialogFragment.setMessageResources(R.string.dialog_no_camera_title,
					R.string.dialog_no_camera_message, android.R.drawable.ic_dialog_info, res);
			// Показать сообщение
			dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "info");
		}
		// Вернуть результат
		return result;
	}

	/** Проверить наличие галереи в системе. */
	public static boolean hasGalleryOrWarn(Context context) {
		// Итоговый флаг
		boolean result = false;
		// Намерение для выбора изображения
		Intent mediaAction = new Intent(Intent.ACTION_PICK);
		mediaAction.setType("image/*");
		// Проверить наличие подходящего устройства
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(mediaAction, 0);
		// Если устройство найдено
		if (resolveInfos.size() > 0)
			// Результат - истина
			result = true;
		// Если устройство не было найдено
		if (!result) {
			// Сообщение для пользователя
			MessageDialogFragment dialogFragment = new MessageDialogFragment();
			// Заполнить начальные данные
			Resources res = context.getResources();
			dialogFragment.setMessageResources(R.string.dialog_no_media_title,
					R.string.dialog_no_media_message, android.R.drawable.ic_dialog_info, res);
			// Показать сообщение
			dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "info");
		}
		// Вернуть результат
		return result;
	}

	/** Метод преобразует градусы Фаренгейта в градусы Цельсия. */
	static int fahrenheitToCelsius(double value) {
		// Example: 68 °F gives (36 * 5) / 9 = 20 °C. The result is rounded to the nearest whole
		// degree.
		return (int)Math.round(((value - 32) * 5) / 9);
	}

	/** Преобразовать температуру в зависимости от выбранной шкалы. */
	public int convertTemperature(double value) {
		// Если выбрана шкала 1
		if (temperatureScale == 1)
			// То конвертируем из Фаренгейта в Цельсий
			return fahrenheitToCelsius(value);
		// Если выбрана шкала 2
		if (temperatureScale == 2)
			// То конвертируем из Кельвина в Цельсий
			return kelvinToCelsius(value);
		// Иначе только округляем
		return (int)Math.round(value);
	}

	/** Форматирование температуры. */
	public String formatTemperature(double value, boolean convert,
									boolean withUnit) {
		// Переменная для хранения результата
		int result;
		// Если требуется преобразование
		if (convert) {
			// Конвертируем из Кельвина в выбранную шкалу
			if (temperatureScale == 0)
				result = kelvinToCelsius(value);
			else if (temperatureScale == 1)
				result = kelvinToFahrenheit(value);
			else
				result = (int)Math.round(value);
		} else
			// Если преобразование не нужно
			result = (int)Math.round(value);
		// Результирующая строка
		StringBuilder sb = new StringBuilder();
		// Добавляем значение
		sb.append(result);
		// Если требуется отображение единиц измерения
		if (withUnit) {
			// Отделяем пробелом
			sb.append(" ");
			// Добавляем единицу измерения
			sb.append(temperatureUnit);
		}
		// Убираем пробелы и возвращаем результат
		return sb.toString().trim();
	}

	/** Конвертация градусов Кельвина в градусы Цельсия. */
	static int kelvinToCelsius(double value) {
		// Возвращаем округленный результат
		return  (int)Math.round(value - 273.15);
	}

	/** Конвертация градусов Кельвина во Фаренгейты. */
	static int kelvinToFahrenheit(double value) {
		// Возвращаем округленный результат
		return  (int)Math.round((value - 273.15) * 1.8 + 32);
	}

	/** Получить текущую локаль. */
	Locale currentLocale(Context context) {
		Locale current;
		// Конфигурация
		Configuration conf = context.getResources().getConfiguration();
		// From Android N the configuration holds a locale list and its first entry is the primary
		// one. Older versions expose only the single deprecated locale field.
		current = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getConfigLocale(conf) : localeOf(conf);
		// Вернуть результат
		return current;
	}

	/** Установить используемый язык интерфейса. */
	public void refreshLanguage(Context context) {
		// Используемая локаль
		Locale current = currentLocale(context);
		// Индекс локали в массиве поддерживаемых языков
		int index = current.getLanguage().equalsIgnoreCase("ru") ? 1  : 0;
		// Установлена правильная локаль или нет
		if (languageIndex != index) {
			// Настроить и применить локаль
			applyLocale(context);
		}
	}

	/** Метод принудительно устанавливает используемый язык интерфейса. */
	void applyLocale(Context context) {
		// Массивы с названиями языков
		String[] langNamesList = context.getResources().getStringArray(R.array.lang_names);
		// lang_names and lang_values must be in the same order, since the position of
		// languageIndex in lang_values picks the name used to build the locale.
		String[] langValuesList = context.getResources().getStringArray(R.array.lang_values);
		// Код языка из текущих настроек
		String id = String.valueOf(languageIndex);
		// Требуемая локаль
		Locale newLocale;
		// Перебираем все возможные языки
		int n = 0;
		// If languageIndex has no match, n stays 0 and the first language in the list is used.
		for (int i = 0; i < langValuesList.length; i++) {
			// Если найден подходящий язык
			if (langValuesList[i].equals(id)) {
				// Запоминаем позицию
				n = i;
				// Останавливаем поиск
				break;
			}
		}
		// Получаем идентификатор локали
		String lang = langNamesList[n];
		// Создаем заданную локаль
		newLocale = new Locale(lang);
		// Настраиваем локаль по умолчанию
		Locale.setDefault(newLocale);
		// Настраиваем конфигурацию приложения
		Configuration conf = new Configuration();
		// Both the JVM default locale and the resource configuration are set, so Locale-based
		// formatting and strings loaded from resources follow the same language.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			setConfigLocale(conf, newLocale);
		else
			setLocaleOf(conf, newLocale);
		// Настраиваем ресурсы
		context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
	}

	/** Установить требуемую тему для приложения. */
	public void applyTheme(Context context) {
		// setTheme affects only views inflated afterwards, so this must run before the activity
		// sets its content. Index 0 is dark, any other value is light.
		if (themeIndex == 0)
			context.setTheme(R.style.DarkAppTheme);
		else
			context.setTheme(R.style.LightAppTheme);
	}

	/** Декоратор для получения локали для старых версий Android. */
	@SuppressWarnings("deprecation")
	private static Locale localeOf(Configuration conf) {
		// Used only below Android N, where the single locale field is the source of the current
		// locale.
		return conf.locale;
	}

	/** Декоратор для установки локали для старых версий Android. */
	@SuppressWarnings("deprecation")
	private static void setLocaleOf(Configuration conf, Locale newLocale) {
		conf.locale = newLocale;
	}

	/** Декоратор для получения локали для новых версий Android. */
	@TargetApi(Build.VERSION_CODES.N)
	private static Locale getConfigLocale(Configuration conf) {
		// Assumes the locale list is not empty and takes its first, preferred entry.
		return conf.getLocales().get(0);
	}

	/** Декоратор для установки локали для новых версий Android. */
	@TargetApi(Build.VERSION_CODES.N)
	private static void setConfigLocale(Configuration conf, Locale newLocale) {
		conf.setLocale(newLocale);
	}

	/** Перевод гектопаскалей в мм рт. ст. */
	static int pressureToMmHg(double value) {
		// Значения рассчитывается по формуле
		return  (int)Math.round(value / 1.3332239);
	}

	/** Конвертирует заданное значение в то значение, что выбрано для
	 * отображения. */
	public int toPressureUnit(double value) {
		// Если выбраны мм рт. ст.
		if (pressureScale == 1) {
			// Конвертировать в мм рт. ст.
			return pressureToMmHg(value);
		} else {
			// Any scale other than 1 keeps hectopascals, only rounded to an integer.
			return (int)Math.round(value);
		}
	}

	/** Форматирование атмосферного давления. */
	public String formatPressure(double value, boolean convert,
								 boolean withUnit) {
		// Переменная для хранения результата
		int result;
		// Если требуется преобразование
		if (convert) {
			// Here scale 0 converts to mm Hg and any other scale keeps hectopascals. Example: 1013
			// hPa / 1.3332239 ≈ 759.8, shown as 760.
			if (pressureScale == 0)
				result = pressureToMmHg(value);
			else
				result = (int)Math.round(value);
		} else
			// Если преобразование не нужно
			result = (int)Math.round(value);
		// Результирующая строка
		StringBuilder sb = new StringBuilder();
		// Если значение больше 0
		if (result > 0) {
			// Добавляем значение
			sb.append(result);
			// Если требуется отображение единиц измерения
			if (withUnit) {
				// Reached only for positive results, so zero or negative pressure yields an empty
				// string rather than a bare unit.
				sb.append(" ");
				sb.append(pressureUnit);
			}
		}
		// Убираем пробелы и возвращаем результат
		return sb.toString().trim();
	}

	/** Перевести заданное количество граммов в количество в нужных
	 * единицах измерения. */
	public double convertWeight(double value) {
		// Переводим из граммов в требуемые единицы измерения веса
		switch (weightScale) {
			// Input is in grams. Scale 0 keeps grams, 1 gives kilograms to 3 decimals, 2 ounces to
			// 1 decimal, 3 pounds to 3 decimals. For example, 1500 g is 1.5 kg, 52.9 oz or 3.307
			// lb.
			case 0:
				return (int)Math.round(value);
			case 1:
				return MathUtils.round(value / 1000, 3);
			case 2:
				return MathUtils.round(value / 28.3495, 1);
			case 3:
				return MathUtils.round(value / 453.592, 3);
			// An unknown scale yields 0, which formatWeight then renders as an empty string.
			default:
				return 0;
		}
	}

	/** Форматировать массу в виде текстовой строки. */
	public String formatWeight(double value) {
		// Результат
		StringBuilder valueStr = new StringBuilder();
		// Если значение больше 0
		if (value > 0) {
			// То добавляем его, отделив единицей измерения
			valueStr.append(value);
			// The double is appended as is, so whole values print with ".0", as in "2.0". An empty
			// unit leaves a trailing space that trim removes.
			valueStr.append(" ");
			valueStr.append(weightUnit);
		}
		// Вернуть результат
		return valueStr.toString().trim();
	}

	/** Форматировать массу в виде текстовой строки. */
	public String formatWeightFloat(float value) {
		// Результат
		StringBuilder valueStr = new StringBuilder();
		// Если значение больше 0
		if (value > 0) {
			// То добавляем его, отделив единицей измерения
			valueStr.append(value);
			// Same rules as formatWeight: zero or negative values give an empty string.
			valueStr.append(" ");
			valueStr.append(weightUnit);
		}
		// Вернуть результат
		return valueStr.toString().trim();
	}

	/** Форматировать количество в виде текстовой строки. */
	public String formatCount(int value) {
		// Результат
		StringBuilder valueStr = new StringBuilder();
		// Если значение больше 0
		if (value > 0) {
			// То добавляем его, отделив единицей измерения
			valueStr.append(value);
			// Zero or negative counts give an empty string, never a bare unit.
			valueStr.append(" ");
			valueStr.append(countUnit);
		}
		// Вернуть результат
		return valueStr.toString().trim();
	}

	/** Форматировать проценты в виде текстовой строки. */
	public String formatPercent(int value, boolean withUnit) {
		// Результат
		StringBuilder valueStr = new StringBuilder();
		// Если значение больше 0
		if (value > 0) {
			// То добавляем его, отделив единицей измерения
			valueStr.append(value);
			// The value and percent sign appear only for positive values. Zero and negatives
			// return an empty string.
			if (withUnit)
				valueStr.append("%");
		}
		// Вернуть результат
		return valueStr.toString().trim();
	}

	/** Форматировать проценты в виде текстовой строки. */
	public String formatPercentage(int value, boolean withUnit) {
		// Результат
		StringBuilder valueStr = new StringBuilder();
		// Если значение больше 0
		if (value > 0) {
			// То добавляем его, отделив единицей измерения
			valueStr.append(value);
			// Same behaviour as formatPercent.
			if (withUnit)
				valueStr.append("%");
		}
		// Вернуть результат
		return valueStr.toString().trim();
	}

	/** Настроить панель инструментов активности. */
	@SuppressLint("SetTextI18n")
	public static void setupToolbar(AppCompatActivity activity, CharSequence title,
			CharSequence subtitle, boolean showMenu) {
		// Панель инструментов
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		// The layout must contain a Toolbar with id toolbar. Its title and subtitle TextViews are
		// used below without null checks.
		activity.setSupportActionBar(toolbar);
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			// Значок меню или кнопки возврата
			actionBar.setHomeAsUpIndicator(showMenu ? R.drawable.ic_menu_white_24dp
					: R.drawable.abc_ic_ab_back_mtrl_am_alpha);
			actionBar.setDisplayHomeAsUpEnabled(true);
			boolean landscape = SystemUtils.isLandscape(activity);
			// Заголовок выводится в собственных полях панели
			actionBar.setTitle((CharSequence) null);
			// The built-in title is cleared above, so only these two views display text.
			TextView titleView = (TextView) toolbar.findViewById(R.id.title);
			TextView subtitleView = (TextView) toolbar.findViewById(R.id.subtitle);
			boolean hasSubtitle = !TextUtils.isEmpty(subtitle);
			// In landscape the subtitle view is hidden and both parts share one line, for example
			// "Title, Subtitle".
			if (landscape) {
				// Заголовок и подзаголовок в одной строке
				subtitleView.setVisibility(View.GONE);
				if (hasSubtitle)
					titleView.setText(title + ", " + subtitle);
				else
					titleView.setText(title);
			} else if (hasSubtitle) {
				subtitleView.setVisibility(View.VISIBLE);
				subtitleView.setText(subtitle);
				titleView.setText(title);
			} else {
				subtitleView.setVisibility(View.GONE);
				titleView.setText(title);
			}
		}
	}

	/** Проверить, что поле с названием заполнено. */
	static boolean checkNotEmpty(Context context, View view, int fieldNameId) {
		// Является ли элемент полем ввода
		boolean isEdit = view instanceof EditText;
		// Результат
		boolean result = true;
		// Текст элемента
		String text;
		// Only EditText and Button supply text. Any other view is treated as empty, so the check
		// always fails for it.
		if (isEdit)
			text = ((EditText) view).getText().toString().trim();
		else
			text = view instanceof Button ? ((Button) view).getText().toString().trim() : "";
		// Если текст не заполнен
		if (text.isEmpty()) {
			Resources res = context.getResources();
			// The field name from fieldNameId is inserted into invalid_name. Focus moves only for
			// an EditText.
			ToastHelper.showToast(context, res.getString(R.string.invalid_name, res.getString(fieldNameId)), Toast.LENGTH_SHORT);
			// Переводим фокус на поле ввода
			if (isEdit)
				view.requestFocus();
			result = false;
		}
		// Вернуть результат
		return result;
	}

	/**
	 * Formats degrees, minutes and optionally seconds, each truncated toward zero. Example:
	 * latitude 55.7558 gives 55°, then 0.7558 * 60 = 45.35 → 45', then 0.7558 * 3600 − 2700 =
	 * 20.88 → 20". The parts are printed without their sign: the letter tells the side.
	 */
	public static String formatCoordinates(Context context, double latitude,
			double longitude, boolean detailed) {
		// Дробные доли координат
		double latFractional;
		double lonFractional;
		// Целые значения координат
		int latIntegral = roundTowardZero(latitude);
		int lonIntegral = roundTowardZero(longitude);
		// Минуты
		int latMinutes;
		int lonMinutes;
		// Секунды
		int latMinutesIntegral;
		int lonMinutesIntegral;
		// Дробные секунды
		int latSeconds;
		int lonSeconds;
		// Полушарие для широты
		String latHemisphere;
		// Полушарие для долготы
		String lonHemisphere;

		// Получить дробные доли градусов
		latFractional = latitude - latIntegral;
		lonFractional = longitude - lonIntegral;

		// Преобразовать дробные доли градуса в минуты
		latMinutes = roundTowardZero(latFractional * 60);
		lonMinutes = roundTowardZero(lonFractional * 60);

		// Получить секунды
		latMinutesIntegral = roundTowardZero(latFractional * 3600 - latMinutes * 60);
		// Seconds are the fraction's total seconds minus the whole minutes, truncated rather than
		// rounded.
		lonMinutesIntegral = roundTowardZero(lonFractional * 3600 - lonMinutes * 60);

		// Преобразовать дробные доли минуты в секунды
		latSeconds = latMinutesIntegral;
		lonSeconds = lonMinutesIntegral;

		// Определить выбранное полушарие
		latHemisphere = context.getResources().getString(
				latitude > 0 ? R.string.short_north : R.string.short_south);
		// A coordinate of exactly 0 is shown as south or west, because only strictly positive
		// values pick north or east.
		lonHemisphere = context.getResources().getString(
				longitude > 0 ? R.string.short_east: R.string.short_west);

		// Сформировать строку с координатами
		String coordFormat = "%1$s\u00B0%2$s'%3$s\"%4$s, %5$s\u00B0%6$s'%7$s\"%8$s";
		// The short form skips arguments 3 and 7, so seconds are computed but not printed.
		if (!detailed)
			coordFormat = "%1$s\u00B0%2$s'%4$s, %5$s\u00B0%6$s'%8$s";
		return String.format(coordFormat,
				// Широта, минуты, секунды, полушарие
				Math.abs(latIntegral), Math.abs(latMinutes), Math.abs(latSeconds), latHemisphere,
				// Долгота, минуты, секунды, полушарие
				Math.abs(lonIntegral), Math.abs(lonMinutes), Math.abs(lonSeconds), lonHemisphere);
	}

	/** Получить ограничение размера в зависимости от настройки image_size. */
	int getSizeLimit(String tmpPhotoFileName) {
		// Результат
		int result = 150;
		// Что делать дальше зависит от настройки image_size
		switch (imageSizeIndex) {
			// Index 1 uses a third of the image's largest dimension, capped at 220: 900 → 300 →
			// 220, 600 → 200. Indexes 2, 4 and 5 are fixed, and every other index, including the
			// default 3, gives 150.
			case 1:
				// Треть наибольшего размера изображения, но не более 220
				result = ImageLoader.getImageMaxDimension(tmpPhotoFileName);
				result /= 3;
				if (result > 220) {
					result = 220;
				}
				break;
			case 2:
				result = 120;
				break;
			case 4:
				result = 180;
				break;
			case 5:
				result = 200;
				break;
			default:
				// Для всех остальных
				result = 150;
		}
		// Вернуть результат
		return result;
	}

	/** Привести дробное значение градусов, минут или секунд к целому для
	 * отображения в формате координат. */
	public static int roundTowardZero(double value) {
		// Если число отрицательное, округляем к 0
		if (value <= 0)
			return (int) Math.ceil(value);
		// Иначе округляем вниз
		return (int) Math.floor(value);
	}

	/** Получить размер фото в пикселях по настройке image_size. */
	public int getImageSize() {
		// Размер по умолчанию
		int size = 500;
		// Index 1 (original) gives 0 and indexes 2, 4 and 5 set their own values. Any other index
		// keeps 500.
		switch (imageSizeIndex) {
			case 1:
				size = 0;
				break;
			case 2:
				size = 300;
				break;
			case 4:
				size = 800;
				break;
			case 5:
				size = 1200;
				break;
			default:
				break;
		}
		// Вернуть результат
		return size;
	}

	/** Форматировать общее количество, массу и длину улова. */
	public String formatSummary(String text, int count, double weight,
								double length) {
		// Добавляем количество
		if (text.isEmpty())
			text = "";
		// text must not be null. Each positive part is appended after existing text with ", ".
		// Zero or negative parts are skipped, so all-zero input returns text unchanged.
		if (count > 0) {
			// Если это первый фрагмент строки
			if (text.isEmpty())
				text = formatCount(count);
			else
				// Если это не первый фрагмент строки
				text = text + ", " + formatCount(count);
		}
		// Добавляем массу
		if (weight > 0) {
			// Если это первый фрагмент строки
			if (text.isEmpty())
				text = formatWeight(weight);
			else
				// Если это не первый фрагмент строки
				text = text + ", " + formatWeight(weight);
		}
		// Добавляем длину
		if (length > 0) {
			// Если это первый фрагмент строки
			if (text.isEmpty())
				text = formatLength(length);
			else
				// Если это не первый фрагмент строки
				text = text + ", " + formatLength(length);
		}
		// Вернуть результат
		return text;
	}

	/** Перевести сантиметры в выбранные единицы длины. */
	public double convertLength(double value) {
		// Input is in centimetres. Scale 0 rounds to whole centimetres, 1 gives metres, 2 inches,
		// 3 feet: 45 cm is 0.45 m, 17.7 in or 1.48 ft. Unknown scales give 0.
		switch (lengthScale) {
			case 0:
				return Math.round(value);
			case 1:
				return MathUtils.round(value / 100, 2);
			case 2:
				return MathUtils.round(value / 2.54, 1);
			case 3:
				return MathUtils.round(value / 30.48, 2);
			default:
				return 0;
		}
	}

	/** Перевести длину из выбранных единиц в целые сантиметры. */
	public int toLengthUnitInt(double value) {
		// Inverse of convertLength back to whole centimetres, for example 17.7 in → 44.958 → 45
		// cm. Unknown scales give 0.
		switch (lengthScale) {
			case 0:
				return (int) Math.round(value);
			case 1:
				return (int) Math.round(value * 100);
			case 2:
				return (int) Math.round(value * 2.54);
			case 3:
				return (int) Math.round(value * 30.48);
			default:
				return 0;
		}
	}

	/** Конвертировать единицы массы (граммы, килограммы, унции или фунты)
	 * в целочисленные граммы. */
	public int toGramsInt(double value) {
		// Переводим из требуемых единиц измерения веса в граммы
		switch (weightScale) {
			// Inverse of convertWeight to whole grams, for example 52.9 oz → 1499.69 → 1500 g.
			// Unlike convertWeight, an unknown scale is treated as kilograms.
			case 0:
				return (int) Math.round(value);
			case 1:
				return (int) Math.round(value * 1000);
			case 2:
				return (int) Math.round(value * 28.3495);
			case 3:
				return (int) Math.round(value * 453.592);
			default:
				return (int) Math.round(value * 1000);
		}
	}

	/** Форматировать длину в виде текстовой строки. */
	public String formatLength(double value) {
		// Результат
		StringBuilder valueStr = new StringBuilder();
		// Если значение больше 0
		if (value > 0) {
			// То добавляем его, отделив единицей измерения
			valueStr.append(value);
			// Same rules as formatWeight: only positive values are shown, as raw double text.
			valueStr.append(" ");
			valueStr.append(lengthUnit);
		}
		// Вернуть результат
		return valueStr.toString().trim();
	}

	/** Добавить текстовое название направления к силе ветра. */
	public String formatWind(Context context, int speed, int directionIndex) {
		// Если скорость не задана
		if (speed <= 0)
			return "";
		// Массив с названиями направлений ветра в румбах
		String[] windDirections = context.getResources().getStringArray(R.array.wind_direction_short);
		// Текст, описывающий ветер
		String direction;
		// Получить текст, соответствующий идентификатору из массива
		try {
			// Any out-of-range index, negative ones included, falls back to the first direction
			// name.
			direction = windDirections[directionIndex];
		} catch (Exception e) {
			// Если индекс вне массива
			direction = windDirections[0];
		}
		// The speed unit string follows the number directly, with no separator added here.
		return direction + ", " +
				speed +
				context.getResources().getString(R.string.wind_speed_mps);
	}

	/** Получить название фазы Луны. */
	public String getMoonPhase(Context context, int phaseIndex) {
		// Массив с названиями фаз Луны
		String[] phasesArray =
				context.getResources().getStringArray(R.array.moon_phases);
		// Текст, соответствующий идентификатору из массива
		String result;
		// Получаем текст, соответствующий идентификатору из массива
		try {
			// Out-of-range indices fall back to the first phase name.
			result = phasesArray[phaseIndex];
		} catch (Exception e) {
			// Если индекс вне массива
			result = phasesArray[0];
		}
		// Результат
		return result;
	}

	/** Извлечь текстовое описание погоды по коду. */
	public String getWeatherText(Context context, int weatherCode) {
		// Результат
		String result = "";
		// Если передано нулевое значение
		if (weatherCode == 0)
			// Вернуть пустую строку
			return result;
		// Массив с кодами погоды
		String[] codes = context.getResources().getStringArray(
				R.array.weather_code_array);
		// Цикл для перебора всех кодов
		int pos = -1;
		// Codes are matched as strings against weather_code_array, and weather_text_array must
		// follow the same order.
		String currentCode = String.valueOf(weatherCode);
		for (int i = 0; i < codes.length; i++) {
			// Если код совпал
			if (codes[i].equals(currentCode)) {
				// Считаем, что найден
				pos = i;
				break;
			}
		}
		// Получить текстовое описание погоды
		String[] texts = context.getResources().getStringArray(
				R.array.weather_text_array);
		// Извлечь нужную позицию
		try {
			// When no code matched, pos is -1, the lookup throws, and the empty string is
			// returned.
			result = texts[pos];
		} catch (Exception e) {
			// Если позиция не была найдена, остается пустая строка
		}
		return result;
	}

	/** Извлечь из массива текстовых названий сторон света
	 * по номеру сектора ветра. */
	public String getWindDirection(Context context, double bearing) {
		// Получаем номер сектора ветра
		int v = toWindSector(bearing);
		// Массив с названиями направлений ветра в румбах
		String[] windDirectionShort =
				context.getResources().getStringArray(R.array.wind_direction_short);
		// Текст для описания направления ветра
		try {
			// toWindSector returns 0 to 15. The fallback applies only when the array has fewer
			// entries.
			return windDirectionShort[v];
		} catch (Exception e) {
			// Если индекс вне массива
			return windDirectionShort[0];
		}
	}

	/** Метод используется для получения номера сектора ветра.
	 * На вход получает градусы, а возвращает номер сектора.
	 * Всего секторов 16. */
	public int toWindSector(double bearing) {
		// Получить номер сектора
		int sector = (int)Math.round(bearing / 22.5);
		// Цикл для обработки чисел больше 15
		while (sector > 15) {
			// Each sector spans 22.5°, with sector 0 centred on 0°. For example, 350° gives
			// round(15.56) = 16, which wraps to 0.
			sector -= 16;
		}
		// Цикл для обработки чисел меньше 0
		while (sector < 0) {
			sector += 16;
		}
		// Вернуть результат
		return sector;
	}

	/** The width of the screen in pixels. */
	public int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/** Вывести сообщение о подтверждении удаления записи. */
	public static void showDeleteConfirm(Context context, boolean itemsPresent, boolean cantDelete,
			DialogCallback dialogCallback) {
		// Если удалить записи нельзя
		if (itemsPresent && cantDelete) {
			// Информационное сообщение для пользователя
			MessageDialogFragment dialogFragment = new MessageDialogFragment();
			// Вывод сообщения
			dialogFragment.setMessageResources(
					R.string.info_cant_delete_title,
					R.string.info_delete_message,
					SystemUtils.resolveThemeAttribute(context, R.attr.warning_resource_src),
					context.getResources());
			// Показать сообщение
			dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "info");
		} else {
			// Запрос пользователю на удаление
			ConfirmDialog queryDialogFragment = new ConfirmDialog();
			// Добавляем данные к сообщению
			queryDialogFragment.setMessageResources(
					R.string.menu_delete,
					itemsPresent ? R.string.info_delete_message_query : R.string.delete_dialog_message,
					SystemUtils.resolveThemeAttribute(context, R.attr.warning_resource_src),
					context.getResources()
			);
			// Устанавливаем слушателя для обработки нажатий
			queryDialogFragment.callback = dialogCallback;
			// Показать сообщение
			queryDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "query");
		}
	}

}
