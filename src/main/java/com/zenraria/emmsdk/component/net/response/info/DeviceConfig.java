/*
 * Holds a device configuration payload: a version marker, a password policy and lists of Wi-Fi,
 * VPN and APN settings. The nested classes are inner (non-static) classes, so creating one with
 * new needs an enclosing DeviceConfig instance. Touchdown, Cert, GoogleUpdate and
 * GoogleAppPrivilege are declared here but are not fields of DeviceConfig. Each nested class's
 * toString(), where it has one, shapes how the lists print in the outer toString().
 */
package com.zenraria.emmsdk.component.net.response.info;

import java.util.ArrayList;

public class DeviceConfig {
  public String downVersion;
  public Password password;
  public ArrayList<Wifi> wifiList;
  public ArrayList<VPN> vpnList;
  public ArrayList<APN> apnList;

  @Override
  public String toString() {
    // ArrayList.toString() calls each element's toString(), so the lists print as "[Wifi{...},
    // ...]". A null list or password prints as "null".
    return "DeviceConfig [downVersion=" + downVersion + ", password:" + password + ", wifi:" + wifiList + ", vpn:" + vpnList + ", apn:" + apnList + "]";
  }

  /**
   * Password policy limits. All values are ints that default to 0. The units follow the field
   * comments: valid is in days and autoLock is in minutes.
   */
  public class Password {
    public int minLen;           //密码长度
    public int minLetters;
    public int minLowerCase;
    public int minUpperCase;
    public int minNonLetter;
    public int minNumeric;
    public int minSymbols;
    public int pwComplexity;       //复杂度要求
    public int valid;       //密码有效天数，单位天
    public int autoLock;        //允许锁屏时间，单位分钟
    public int history;          //密码历史，不能设置为前N次
    public int failed;            //最大密码尝试次数
    @Override
    public String toString() {
      // Prints pwComplexity first, ahead of the length and character-class minimums, which is not
      // the declaration order.
      return "Password{" +
              "pwComplexity=" + pwComplexity +
              ", minLetters=" + minLetters +
              ", minLowerCase=" + minLowerCase +
              ", minUpperCase=" + minUpperCase +
              ", minNonLetter=" + minNonLetter +
              ", minNumeric=" + minNumeric +
              ", minSymbols=" + minSymbols +
              ", minLen=" + minLen +
              ", valid=" + valid +
              ", autoLock=" + autoLock +
              ", history=" + history +
              ", failed=" + failed +
              '}';
    }
  }

  /**
   * One Wi-Fi profile. Only auto, hide and proxy are ints; all other settings, including
   * allowWifiHotspot, are strings.
   */
  public class Wifi {
    public String SSID;                 //SSID
    public int auto;                //auto reconnect
    public int hide;         //隐藏
    public int proxy;               //代理
    public String type;             //类型
    public String pass;                 //密码
    public String anonIdent;                 //anonymous IDentification
    public String macAddress;                 //mac地址
    public String ident;                 //Identity
    public String caCertId;             //CA 证书
    public String clientCertId;             //Client 证书
    public String eap;                  //EAP 认证方法
    public String phase2;               //第二阶段验证方法
    public String allowWifiHotspot;               //允许WLAN热点

    @Override
    public String toString() {
      // String fields are wrapped in single quotes and int fields are not, so a null string prints
      // as 'null'.
      return "Wifi{" +
              "SSID='" + SSID + '\'' +
              ", auto=" + auto +
              ", hide=" + hide +
              ", type='" + type + '\'' +
              ", pass='" + pass + '\'' +
              ", proxy=" + proxy +
              ", eap='" + eap + '\'' +
              ", phase2='" + phase2 + '\'' +
              ", ident='" + ident + '\'' +
              ", anonIdent='" + anonIdent + '\'' +
              ", caCertId='" + caCertId + '\'' +
              ", macAddress='" + macAddress + '\'' +
              ", allowWifiHotspot='" + allowWifiHotspot + '\'' +
              ", clientCertId='" + clientCertId + '\'' +
              '}';
    }
  }

  /**
   * One VPN profile. auth, send, proxy, level and L2TPSecretEnable are ints; the rest are strings,
   * plus an optional Custom entry.
   */
  public class VPN {
      public String name;
      public String type;
      public String server;
    public String acount;
    public int auth;
    public String key;
    public int send;
    public int proxy;
    public int level;
    public String ID;
    public int L2TPSecretEnable;
    public String IPSecPreSharedKey;
    public Custom custom;

    @Override
    public String toString() {
      // The L2TPSecretEnable and IPSecPreSharedKey labels have no "=", so the value follows the
      // name directly, for example ", L2TPSecretEnable1". custom prints through Custom.toString()
      // or as "null".
      return "VPN [name=" + name
        + ", type=" + type
        + ", server=" + server
        + ", acount=" + acount
        + ", auth=" + auth
        + ", key=" + key
        + ", send=" + send
        + ", proxy=" + proxy
        + ", level=" + level
        + ", ID=" + ID
              + ", L2TPSecretEnable" + L2TPSecretEnable
              + ", IPSecPreSharedKey" + IPSecPreSharedKey
        + ", custom:" + custom
        + "]";
    }
  }


  /**
   * A single key/value pair, referenced by VPN.custom.
   */
  public class Custom {
    public String key;
    public String value;

    @Override
    public String toString() {
      return "Custom [key=" + key
        + ", value=" + value
        + "]";
    }
  }


  /**
   * One APN profile. Every field starts as "" rather than null.
   */
  public class APN {
    public String name = "";
    public String apn = "";
    public String numeric = "";
    public String user = "";
    public String password = "";
    public String proxy = "";
    public String port = "";
    public String mmsproxy = "";
    public String mmsport = "";
    public String server = "";
    public String mmsc = "";
    public String mcc = "";
    public String mnc = "";
    public String type = "";

    @Override
    public String toString() {
      // Prints only a subset of the fields, under different labels: numeric as "number", password
      // as "pass" and proxy as "proxyHost". The sumsungName part is always empty, and fields such
      // as mcc, mnc, mmsc and type are not printed.
      return "APN [name=" + name
        + ", apn=" + apn
        + ", number=" + numeric
        + ", user=" + user
        + ", pass=" + password
        + ", proxyHost=" + proxy
        + ", port=" + port
        + ", sumsungName=" + ""
        + "]";
    }
  }

  /**
   * Mail account settings, all held as strings, including the flag-like values.
   */
  public class Touchdown {
      public String email;
      public String server;
      public String domain;
    public String user;
    public String pwd;
    public String isSSL;
    public String disableCopyPaste;
    public String allowStorageCard;
    public String attachmentsEnabled;
    public String wipe;

    @Override
    public String toString() {
      // attachmentsEnabled is printed under the label "downloadEnabled", and wipe under
      // "uploadEnabled".
      return new StringBuffer()
        .append("email:").append(email)
        .append(",server:").append(server)
        .append(",domain:").append(domain)
        .append(",user:").append(user)
        .append(",pwd:").append(pwd)
        .append(",isSSL:").append(isSSL)
        .append(",disableCopyPaste:").append(disableCopyPaste)
        .append(",allowStorageCard:").append(allowStorageCard)
        .append(",downloadEnabled:").append(attachmentsEnabled)
        .append(",uploadEnabled:").append(wipe)
        .toString();
    }
  }

  /**
   * Certificate descriptor whose fields all start as "". It has no toString(), so it prints with
   * Object's default form.
   */
  public class Cert {
    public String certId = "";
    public String certUrl = "";
    public String certType = "";
    public String certPwd = "";
    public String certName = "";
  }

  /**
   * App update window settings. All values are strings, including the day and minute counts.
   */
  public class GoogleUpdate {
    public String autoUpdateType;     // Auto App Update Setting
    public String installDelayDays;   //  Number of Delay Days in Application Update
    public String startMinutes;       //  From (Minute) in Update Window
    public String endMinutes;         //  To (Minute) in Update Window
    @Override
    public String toString() {
      return "{" +
              "autoUpdateType:" + autoUpdateType +
              ", installDelayDays:" + installDelayDays +
              ", startMinutes:" + startMinutes +
              ", endMinutes:" + endMinutes +
              "}";
    }
  }

  /**
   * Holds a single runtime permission type string.
   */
  public class GoogleAppPrivilege {
    public String runtimePermissionType;

    @Override
    public String toString() {
      return "{" +
              "runtimePermissionType:" + runtimePermissionType +
              "}";
    }
  }

}
