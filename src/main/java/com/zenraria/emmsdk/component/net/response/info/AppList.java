/*
 * One white or black list of an app strategy (AppStraItem), filled by StraXmlParser: the
 * type-based rules and the package rules, each list created empty so the parser can append.
 */
package com.zenraria.emmsdk.component.net.response.info;

import java.util.ArrayList;
import java.util.List;

public class AppList {

  public List<AppTypeRule> appTypeList = new ArrayList<AppTypeRule>();
  public List<AppPkgRule> appPkgList = new ArrayList<AppPkgRule>();
}
