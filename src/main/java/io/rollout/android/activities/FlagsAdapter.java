/*
 * Feeds a ListView with every feature flag, grouped by the namespace prefix of its dotted name,
 * with a separator row before each group. The grouping is built once in the constructor. getCount,
 * getItem and getItemViewType then walk that same map in its iteration order, so they agree on row
 * positions. getView binds each flag row to its current value, marks any local override, and
 * attaches a listener that opens the override dialog.
 */
package io.rollout.android.activities;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.oz.eon.footballtv.R;

import io.rollout.flags.BaseVariant;
import io.rollout.flags.FeatureFlagsRepository;
import io.rollout.flags.FeatureFlagsSetter;
import io.rollout.logging.Logging;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FlagsAdapter extends BaseAdapter {
  /**
   * Maps each namespace to its full flag names. It is fixed at construction, so
   * notifyDataSetChanged rebinds values but never regroups flags.
   */
  private Map<String, List<String>> flagsByNamespace;
  /**
   * Shared by all instances and replaced by each constructor; getView inflates both row layouts
   * with it.
   */
  private static LayoutInflater inflater = null;
  FlagsListActivity activity;
  FeatureFlagsRepository flagsRepository;
  FeatureFlagsSetter flagsSetter;

  public FlagsAdapter(FlagsListActivity activity, FeatureFlagsRepository flagsRepository,
                      FeatureFlagsSetter flagsSetter) {
    this.activity = activity;
    this.flagsRepository = flagsRepository;
    this.flagsSetter = flagsSetter;
    this.flagsByNamespace = groupByNamespace();
    this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

  }

  /**
   * Uses everything before the last dotted part as the group key. For example,
   * "ui.checkout.newButton" lands in "ui.checkout", while "darkMode" has no dot and lands in
   * "Default Namespace".
   */
  private Map<String, List<String>> groupByNamespace() {
    Map<String, List<String>> groupedMap = new HashMap<String, List<String>>();
    Object[] flagNames = ((AbstractMap)this.flagsRepository.getAllFlags()).keySet().toArray();
    for (Object flagNameObj : flagNames) {
      String flagName = (String)flagNameObj;
      String[] flagParts = flagName.split("\\.");
      if (flagParts.length <= 1) {
        if (!groupedMap.containsKey("Default Namespace")) {
          groupedMap.put("Default Namespace", new ArrayList<String>());
        }
        groupedMap.get("Default Namespace").add(flagName);
      // for namespaced flags, add them to the proper group
      } else {
        String[] namespaces = Arrays.copyOfRange(flagParts, 0, flagParts.length-1);
        String namespace = TextUtils.join(".", namespaces);
        if (!groupedMap.containsKey(namespace)) {
          groupedMap.put(namespace, new ArrayList<String>());
        }
        groupedMap.get(namespace).add(flagName);
      }
    }

    return groupedMap;
  }

  @Override
  public int getCount() {
    // Each group adds its flag count plus one separator row; groups of 3 and 1 give 4 + 2 = 6
    // rows.
    int count = 0;
    for (List<String> group : this.flagsByNamespace.values()) {
      // grouped flags + 1 for the namespace separator
      count += group.size() + 1;
    }
    return count;
  }

  @Override
  public Object getItem(int position) {
    // Rebuilds the flattened rows on every call, each namespace followed by its flags, such as
    // [ns1, f1, f2, f3, ns2, g1]. A position past the end throws IndexOutOfBoundsException.
    List<String> itemList = new ArrayList<String>();
    for (String namespace : this.flagsByNamespace.keySet()) {
      itemList.add(namespace);
      itemList.addAll(this.flagsByNamespace.get(namespace));
    }

    return itemList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // Steps through group start positions and returns 1 only for a separator row. With groups of 3
    // and 1 the separators sit at 0 and 4, so position 4 matches on the second group and position
    // 2 falls through to 0.
    boolean namespaceSeparator = false;
    int itemPosition = 0;

    search:
    for (List<String> group : this.flagsByNamespace.values()) {
      if (position == itemPosition) {
        namespaceSeparator = true;
        break search;
      }
      // grouped flags + 1 for the namespace separator
      itemPosition += group.size() + 1;
    }

    return (namespaceSeparator ? 1 : 0);
  }

  @Override
  public View getView(int i, View convertView, ViewGroup viewGroup) {
    final int type = getItemViewType(i);
    // A recycled view is reused only when its holder tag fits the row type; otherwise a row of the
    // right layout is inflated.
    boolean viewCreated =
      convertView == null ||
      (type == 0 && convertView.getTag() != null && !(convertView.getTag() instanceof FlagViewHolder)) ||
      (type == 1 && convertView.getTag() != null && !(convertView.getTag() instanceof SeparatorViewHolder));

    // no reusable view was given
    if (viewCreated) {
      BaseViewHolder holder = null;
      switch (type) {
        // create new flag item view
        case 0:
          holder = new FlagViewHolder();
          convertView = inflater.inflate(R.layout.flag_row_layout, null);
          ((FlagViewHolder)holder).text = ((TextView) convertView.findViewById(R.id.flagListText));
          ((FlagViewHolder)holder).subtext = ((TextView) convertView.findViewById(R.id.flagListSubtext));
          ((FlagViewHolder)holder).button = ((Button) convertView.findViewById(R.id.flagValueButton));
          break;
        // separator item view
        case 1:
          holder = new SeparatorViewHolder();
          convertView = inflater.inflate(R.layout.flag_separator_layout, null);
          holder.text = ((TextView) convertView.findViewById(R.id.textSeparator));
          break;
      }

      convertView.setTag(holder);
    }

    final BaseViewHolder holder = (BaseViewHolder) convertView.getTag();
    switch (type) {
      case 0:
        String flagName = (String)getItem(i);
        BaseVariant flag = this.flagsRepository.getFeatureFlagByName(flagName);
        String fullName = flag.getName();
        String defaultValue = "Original value";
        // Without an override, the button shows the evaluated value. With one, the button shows
        // the override and the subtext shows the value evaluated without it.
        String value = flag.peek();
        if (this.flagsSetter.getOverrides().hasOverride(fullName)) {
          defaultValue = String.format("Overriding original value: %s", peekWithoutOverrides(flag));
          value = this.flagsSetter.getOverrides().getOverride(fullName);
        }

        // The title keeps only the last dotted part, while the click listener gets the full name
        // for override lookups.
        String[] flagNamespaces = fullName.split("\\.");
        String displayName = fullName;
        if (flagNamespaces.length > 1) {
          displayName = flagNamespaces[flagNamespaces.length-1];
        }

        // Represent the flag name as "Two Words"
        TextView flagListText = ((FlagViewHolder)holder).text;
        StringBuffer title = new StringBuffer();
        // Splits before an uppercase letter that follows a non-uppercase one, or before an
        // uppercase letter that starts a lowercase run. For example, "showHTMLPage" becomes
        // "show", "HTML", "Page".
        String[] stringChunks = displayName.split("(?<!(^|[A-Z]))(?=[A-Z])|(?<!^)(?=[A-Z][a-z])");
        for (String chunk : stringChunks) {
          title.append(chunk);
          title.append(' ');
        }

        // Uppercase the first letter of the flag name
        String titleStr = title.toString();
        // The title always holds at least one chunk plus a trailing space, so substring(0, 1)
        // cannot fail; "show HTML Page " becomes "Show HTML Page ".
        StringBuilder result = new StringBuilder(titleStr.length());
        result.append(titleStr.substring(0, 1).toUpperCase(Locale.getDefault()));
        result.append(titleStr.substring(1));

        flagListText.setText(result.toString());
        ((FlagViewHolder)holder).subtext.setText(defaultValue);
        ((FlagViewHolder)holder).button.setText(value);
        ((FlagViewHolder)holder).button.setOnClickListener(new OverrideClickListener(this, fullName, displayName));
        break;
      case 1:
        // Set the separator text
        holder.text.setText((String)getItem(i));
    }
    return convertView;
  }

  /**
   * Yields an empty string when the reflective call throws or returns a non-String, so the subtext
   * then ends right after "Overriding original value: ".
   */
  private static String peekWithoutOverrides(BaseVariant flag) {
    // Calls the non-public BaseVariant.peek variant to get the flag's value
    // without the locally set override

    String variantValue = "";

    // Call BaseVariant.peek with reflection
    Method method;
    try {
      method = BaseVariant.class.getDeclaredMethod("peek", new Class[]{io.rollout.context.EvaluationContext.class, boolean.class, boolean.class});
      method.setAccessible(true);
      Object value = method.invoke(flag, null, false, false);
      method.setAccessible(false);
      if (value != null)
        if (value instanceof String) {
          variantValue = (String)value;
        }
    } catch (Exception e) {
      Logging.getLogger().error("error while calling peekWithoutOverrides", e);
    }

    return variantValue;
  }

  public static class BaseViewHolder {
    public TextView text;
  }

  /**
   * Flag rows add the value subtext and the button that opens the override dialog.
   */
  public static class FlagViewHolder extends BaseViewHolder {
    public TextView subtext;
    public Button button;
  }
}
