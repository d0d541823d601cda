package adwords.fl.com.awords.Activity;

/**
 * The settings screen; its title comes from the manifest. The home menu always hides its item.
 */
public class SettingActivity extends BaseActivity {
}
