package com.calteno.timer;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int bg_dark = 0x7f050021;
    public static final int black = 0x7f050022;
    public static final int card_bg = 0x7f05002d;
    public static final int card_bg_pressed = 0x7f05002e;
    public static final int chip_bg = 0x7f050033;
    public static final int danger = 0x7f050034;
    public static final int icon_tint = 0x7f050065;
    public static final int launcher_bg = 0x7f050066;
    public static final int text_primary = 0x7f0502ec;
    public static final int text_secondary = 0x7f0502ed;
    public static final int torch_yellow = 0x7f0502f0;
    public static final int torch_yellow_dim = 0x7f0502f1;
    public static final int white = 0x7f0502f2;
  }

  public static final class drawable {
    private drawable() {}

    public static final int bg_card = 0x7f070079;
    public static final int bg_chip = 0x7f07007a;
    public static final int bg_power_off = 0x7f07007b;
    public static final int bg_power_on = 0x7f07007c;
    public static final int ic_clock = 0x7f070092;
    public static final int ic_hourglass = 0x7f070094;
    public static final int ic_language = 0x7f070096;
    public static final int ic_launcher_foreground = 0x7f070097;
    public static final int ic_torch_large = 0x7f0700a0;
    public static final int ic_torch_off = 0x7f0700a1;
    public static final int ic_torch_on = 0x7f0700a2;
  }

  public static final class id {
    private id() {}

    public static final int btnDelay10 = 0x7f080062;
    public static final int btnDelay30 = 0x7f080063;
    public static final int btnDelay60 = 0x7f080064;
    public static final int btnLanguage = 0x7f080065;
    public static final int btnOffCancel = 0x7f080066;
    public static final int btnOffPick = 0x7f080067;
    public static final int btnOnCancel = 0x7f080068;
    public static final int btnOnPick = 0x7f080069;
    public static final int btnPower = 0x7f08006a;
    public static final int ivPower = 0x7f0800eb;
    public static final int tvLanguage = 0x7f0801e0;
    public static final int tvOffTime = 0x7f0801e1;
    public static final int tvOnTime = 0x7f0801e2;
    public static final int tvStatus = 0x7f0801e3;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_main = 0x7f0b001c;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0d0000;
    public static final int ic_launcher_round = 0x7f0d0001;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f0f001c;
    public static final int cancel_schedule = 0x7f0f002b;
    public static final int channel_name = 0x7f0f002c;
    public static final int delay_hint = 0x7f0f0031;
    public static final int delay_min_10 = 0x7f0f0032;
    public static final int delay_min_30 = 0x7f0f0033;
    public static final int delay_min_60 = 0x7f0f0034;
    public static final int delay_off = 0x7f0f0035;
    public static final int delay_off_toast = 0x7f0f0036;
    public static final int keep_alive_tip = 0x7f0f003f;
    public static final int language = 0x7f0f0040;
    public static final int no_flash = 0x7f0f00a4;
    public static final int not_set = 0x7f0f00a5;
    public static final int pick_time = 0x7f0f00ab;
    public static final int schedule_off = 0x7f0f00ac;
    public static final int schedule_on = 0x7f0f00ad;
    public static final int status_off = 0x7f0f00b5;
    public static final int status_on = 0x7f0f00b6;
    public static final int system_default = 0x7f0f00b7;
    public static final int tap_to_toggle = 0x7f0f00b8;
  }

  public static final class style {
    private style() {}

    public static final int Theme_TorchTimer = 0x7f100268;
  }

  public static final class xml {
    private xml() {}

    public static final int locales_config = 0x7f120000;
  }
}
