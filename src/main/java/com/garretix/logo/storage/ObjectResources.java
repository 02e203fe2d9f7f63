/*
 * Keeps a fixed, ordered table of drawable resource ids and numbers each one by its 1-based
 * position, so callers can store a small id and turn it back into a drawable, or the reverse. A
 * static initializer fills the list once when the class loads and then builds both lookup maps
 * from it, so every method sees complete tables. getList returns a leading run of that list whose
 * length depends on two flags. idToResource and resourceToId are plain map lookups that share the
 * same numbering. There are no instances, and the static state is written only during class
 * initialization.
 */
package com.garretix.logo.storage;

import android.util.Log;

import com.garretix.logo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjectResources {

  /**
   * Master list in numbering order: position i holds the drawable whose id is i + 1, and getList
   * depends on this order because it keeps only a leading run of it. Appending at the end keeps
   * existing ids unchanged, while inserting or reordering shifts the id of every later entry.
   */
  private static final List<Integer> RESOURCES = new ArrayList<Integer>();
  /**
   * Maps a 1-based id to its drawable and is filled in the static block. A lookup for any id
   * outside 1 to the list size, including 0 and null, finds no key and returns null.
   */
  private static Map<Integer, Integer> ID_TO_RESOURCE = new HashMap<Integer, Integer>();
  /**
   * Reverse of ID_TO_RESOURCE. If the same drawable value were added twice, the later put would
   * overwrite the earlier one, so that drawable would map to the higher id while both ids still
   * map to it.
   */
  private static Map<Integer, Integer> RESOURCE_TO_ID = new HashMap<Integer, Integer>();

  static {
    // The 293 entries from object000 to object292 are added in name order, so object000 gets id 1
    // and object292 gets id 293.
    RESOURCES.add(R.drawable.object000);
    RESOURCES.add(R.drawable.object001);
    RESOURCES.add(R.drawable.object002);
    RESOURCES.add(R.drawable.object003);
    RESOURCES.add(R.drawable.object004);
    RESOURCES.add(R.drawable.object005);
    RESOURCES.add(R.drawable.object006);
    RESOURCES.add(R.drawable.object007);
    RESOURCES.add(R.drawable.object008);
    RESOURCES.add(R.drawable.object009);
    RESOURCES.add(R.drawable.object010);
    RESOURCES.add(R.drawable.object011);
    RESOURCES.add(R.drawable.object012);
    RESOURCES.add(R.drawable.object013);
    RESOURCES.add(R.drawable.object014);
    RESOURCES.add(R.drawable.object015);
    RESOURCES.add(R.drawable.object016);
    RESOURCES.add(R.drawable.object017);
    RESOURCES.add(R.drawable.object018);
    RESOURCES.add(R.drawable.object019);
    RESOURCES.add(R.drawable.object020);
    RESOURCES.add(R.drawable.object021);
    RESOURCES.add(R.drawable.object022);
    RESOURCES.add(R.drawable.object023);
    RESOURCES.add(R.drawable.object024);
    RESOURCES.add(R.drawable.object025);
    RESOURCES.add(R.drawable.object026);
    RESOURCES.add(R.drawable.object027);
    RESOURCES.add(R.drawable.object028);
    RESOURCES.add(R.drawable.object029);
    RESOURCES.add(R.drawable.object030);
    RESOURCES.add(R.drawable.object031);
    RESOURCES.add(R.drawable.object032);
    RESOURCES.add(R.drawable.object033);
    RESOURCES.add(R.drawable.object034);
    RESOURCES.add(R.drawable.object035);
    RESOURCES.add(R.drawable.object036);
    RESOURCES.add(R.drawable.object037);
    RESOURCES.add(R.drawable.object038);
    RESOURCES.add(R.drawable.object039);
    RESOURCES.add(R.drawable.object040);
    RESOURCES.add(R.drawable.object041);
    RESOURCES.add(R.drawable.object042);
    RESOURCES.add(R.drawable.object043);
    RESOURCES.add(R.drawable.object044);
    RESOURCES.add(R.drawable.object045);
    RESOURCES.add(R.drawable.object046);
    RESOURCES.add(R.drawable.object047);
    RESOURCES.add(R.drawable.object048);
    RESOURCES.add(R.drawable.object049);
    RESOURCES.add(R.drawable.object050);
    RESOURCES.add(R.drawable.object051);
    RESOURCES.add(R.drawable.object052);
    RESOURCES.add(R.drawable.object053);
    RESOURCES.add(R.drawable.object054);
    RESOURCES.add(R.drawable.object055);
    RESOURCES.add(R.drawable.object056);
    RESOURCES.add(R.drawable.object057);
    RESOURCES.add(R.drawable.object058);
    RESOURCES.add(R.drawable.object059);
    RESOURCES.add(R.drawable.object060);
    RESOURCES.add(R.drawable.object061);
    RESOURCES.add(R.drawable.object062);
    RESOURCES.add(R.drawable.object063);
    RESOURCES.add(R.drawable.object064);
    RESOURCES.add(R.drawable.object065);
    RESOURCES.add(R.drawable.object066);
    RESOURCES.add(R.drawable.object067);
    RESOURCES.add(R.drawable.object068);
    RESOURCES.add(R.drawable.object069);
    RESOURCES.add(R.drawable.object070);
    RESOURCES.add(R.drawable.object071);
    RESOURCES.add(R.drawable.object072);
    RESOURCES.add(R.drawable.object073);
    RESOURCES.add(R.drawable.object074);
    RESOURCES.add(R.drawable.object075);
    RESOURCES.add(R.drawable.object076);
    RESOURCES.add(R.drawable.object077);
    RESOURCES.add(R.drawable.object078);
    RESOURCES.add(R.drawable.object079);
    RESOURCES.add(R.drawable.object080);
    RESOURCES.add(R.drawable.object081);
    RESOURCES.add(R.drawable.object082);
    RESOURCES.add(R.drawable.object083);
    RESOURCES.add(R.drawable.object084);
    RESOURCES.add(R.drawable.object085);
    RESOURCES.add(R.drawable.object086);
    RESOURCES.add(R.drawable.object087);
    RESOURCES.add(R.drawable.object088);
    RESOURCES.add(R.drawable.object089);
    RESOURCES.add(R.drawable.object090);
    RESOURCES.add(R.drawable.object091);
    RESOURCES.add(R.drawable.object092);
    RESOURCES.add(R.drawable.object093);
    RESOURCES.add(R.drawable.object094);
    RESOURCES.add(R.drawable.object095);
    RESOURCES.add(R.drawable.object096);
    RESOURCES.add(R.drawable.object097);
    RESOURCES.add(R.drawable.object098);
    RESOURCES.add(R.drawable.object099);
    RESOURCES.add(R.drawable.object100);
    RESOURCES.add(R.drawable.object101);
    RESOURCES.add(R.drawable.object102);
    RESOURCES.add(R.drawable.object103);
    RESOURCES.add(R.drawable.object104);
    RESOURCES.add(R.drawable.object105);
    RESOURCES.add(R.drawable.object106);
    RESOURCES.add(R.drawable.object107);
    RESOURCES.add(R.drawable.object108);
    RESOURCES.add(R.drawable.object109);
    RESOURCES.add(R.drawable.object110);
    RESOURCES.add(R.drawable.object111);
    RESOURCES.add(R.drawable.object112);
    RESOURCES.add(R.drawable.object113);
    RESOURCES.add(R.drawable.object114);
    RESOURCES.add(R.drawable.object115);
    RESOURCES.add(R.drawable.object116);
    RESOURCES.add(R.drawable.object117);
    RESOURCES.add(R.drawable.object118);
    RESOURCES.add(R.drawable.object119);
    RESOURCES.add(R.drawable.object120);
    RESOURCES.add(R.drawable.object121);
    RESOURCES.add(R.drawable.object122);
    RESOURCES.add(R.drawable.object123);
    RESOURCES.add(R.drawable.object124);
    RESOURCES.add(R.drawable.object125);
    RESOURCES.add(R.drawable.object126);
    RESOURCES.add(R.drawable.object127);
    RESOURCES.add(R.drawable.object128);
    RESOURCES.add(R.drawable.object129);
    RESOURCES.add(R.drawable.object130);
    RESOURCES.add(R.drawable.object131);
    RESOURCES.add(R.drawable.object132);
    RESOURCES.add(R.drawable.object133);
    RESOURCES.add(R.drawable.object134);
    RESOURCES.add(R.drawable.object135);
    RESOURCES.add(R.drawable.object136);
    RESOURCES.add(R.drawable.object137);
    RESOURCES.add(R.drawable.object138);
    RESOURCES.add(R.drawable.object139);
    RESOURCES.add(R.drawable.object140);
    RESOURCES.add(R.drawable.object141);
    RESOURCES.add(R.drawable.object142);
    RESOURCES.add(R.drawable.object143);
    RESOURCES.add(R.drawable.object144);
    RESOURCES.add(R.drawable.object145);
    RESOURCES.add(R.drawable.object146);
    RESOURCES.add(R.drawable.object147);
    RESOURCES.add(R.drawable.object148);
    RESOURCES.add(R.drawable.object149);
    RESOURCES.add(R.drawable.object150);
    RESOURCES.add(R.drawable.object151);
    RESOURCES.add(R.drawable.object152);
    RESOURCES.add(R.drawable.object153);
    RESOURCES.add(R.drawable.object154);
    RESOURCES.add(R.drawable.object155);
    RESOURCES.add(R.drawable.object156);
    RESOURCES.add(R.drawable.object157);
    RESOURCES.add(R.drawable.object158);
    RESOURCES.add(R.drawable.object159);
    RESOURCES.add(R.drawable.object160);
    RESOURCES.add(R.drawable.object161);
    RESOURCES.add(R.drawable.object162);
    RESOURCES.add(R.drawable.object163);
    RESOURCES.add(R.drawable.object164);
    RESOURCES.add(R.drawable.object165);
    RESOURCES.add(R.drawable.object166);
    RESOURCES.add(R.drawable.object167);
    RESOURCES.add(R.drawable.object168);
    RESOURCES.add(R.drawable.object169);
    RESOURCES.add(R.drawable.object170);
    RESOURCES.add(R.drawable.object171);
    RESOURCES.add(R.drawable.object172);
    RESOURCES.add(R.drawable.object173);
    RESOURCES.add(R.drawable.object174);
    RESOURCES.add(R.drawable.object175);
    RESOURCES.add(R.drawable.object176);
    RESOURCES.add(R.drawable.object177);
    RESOURCES.add(R.drawable.object178);
    RESOURCES.add(R.drawable.object179);
    RESOURCES.add(R.drawable.object180);
    RESOURCES.add(R.drawable.object181);
    RESOURCES.add(R.drawable.object182);
    RESOURCES.add(R.drawable.object183);
    RESOURCES.add(R.drawable.object184);
    RESOURCES.add(R.drawable.object185);
    RESOURCES.add(R.drawable.object186);
    RESOURCES.add(R.drawable.object187);
    RESOURCES.add(R.drawable.object188);
    RESOURCES.add(R.drawable.object189);
    RESOURCES.add(R.drawable.object190);
    RESOURCES.add(R.drawable.object191);
    RESOURCES.add(R.drawable.object192);
    RESOURCES.add(R.drawable.object193);
    RESOURCES.add(R.drawable.object194);
    RESOURCES.add(R.drawable.object195);
    RESOURCES.add(R.drawable.object196);
    RESOURCES.add(R.drawable.object197);
    RESOURCES.add(R.drawable.object198);
    RESOURCES.add(R.drawable.object199);
    RESOURCES.add(R.drawable.object200);
    RESOURCES.add(R.drawable.object201);
    RESOURCES.add(R.drawable.object202);
    RESOURCES.add(R.drawable.object203);
    RESOURCES.add(R.drawable.object204);
    RESOURCES.add(R.drawable.object205);
    RESOURCES.add(R.drawable.object206);
    RESOURCES.add(R.drawable.object207);
    RESOURCES.add(R.drawable.object208);
    RESOURCES.add(R.drawable.object209);
    RESOURCES.add(R.drawable.object210);
    RESOURCES.add(R.drawable.object211);
    RESOURCES.add(R.drawable.object212);
    RESOURCES.add(R.drawable.object213);
    RESOURCES.add(R.drawable.object214);
    RESOURCES.add(R.drawable.object215);
    RESOURCES.add(R.drawable.object216);
    RESOURCES.add(R.drawable.object217);
    RESOURCES.add(R.drawable.object218);
    RESOURCES.add(R.drawable.object219);
    RESOURCES.add(R.drawable.object220);
    RESOURCES.add(R.drawable.object221);
    RESOURCES.add(R.drawable.object222);
    RESOURCES.add(R.drawable.object223);
    RESOURCES.add(R.drawable.object224);
    RESOURCES.add(R.drawable.object225);
    RESOURCES.add(R.drawable.object226);
    RESOURCES.add(R.drawable.object227);
    RESOURCES.add(R.drawable.object228);
    RESOURCES.add(R.drawable.object229);
    RESOURCES.add(R.drawable.object230);
    RESOURCES.add(R.drawable.object231);
    RESOURCES.add(R.drawable.object232);
    RESOURCES.add(R.drawable.object233);
    RESOURCES.add(R.drawable.object234);
    RESOURCES.add(R.drawable.object235);
    RESOURCES.add(R.drawable.object236);
    RESOURCES.add(R.drawable.object237);
    RESOURCES.add(R.drawable.object238);
    RESOURCES.add(R.drawable.object239);
    RESOURCES.add(R.drawable.object240);
    RESOURCES.add(R.drawable.object241);
    RESOURCES.add(R.drawable.object242);
    RESOURCES.add(R.drawable.object243);
    RESOURCES.add(R.drawable.object244);
    RESOURCES.add(R.drawable.object245);
    RESOURCES.add(R.drawable.object246);
    RESOURCES.add(R.drawable.object247);
    RESOURCES.add(R.drawable.object248);
    RESOURCES.add(R.drawable.object249);
    RESOURCES.add(R.drawable.object250);
    RESOURCES.add(R.drawable.object251);
    RESOURCES.add(R.drawable.object252);
    RESOURCES.add(R.drawable.object253);
    RESOURCES.add(R.drawable.object254);
    RESOURCES.add(R.drawable.object255);
    RESOURCES.add(R.drawable.object256);
    RESOURCES.add(R.drawable.object257);
    RESOURCES.add(R.drawable.object258);
    RESOURCES.add(R.drawable.object259);
    RESOURCES.add(R.drawable.object260);
    RESOURCES.add(R.drawable.object261);
    RESOURCES.add(R.drawable.object262);
    RESOURCES.add(R.drawable.object263);
    RESOURCES.add(R.drawable.object264);
    RESOURCES.add(R.drawable.object265);
    RESOURCES.add(R.drawable.object266);
    RESOURCES.add(R.drawable.object267);
    RESOURCES.add(R.drawable.object268);
    RESOURCES.add(R.drawable.object269);
    RESOURCES.add(R.drawable.object270);
    RESOURCES.add(R.drawable.object271);
    RESOURCES.add(R.drawable.object272);
    RESOURCES.add(R.drawable.object273);
    RESOURCES.add(R.drawable.object274);
    RESOURCES.add(R.drawable.object275);
    RESOURCES.add(R.drawable.object276);
    RESOURCES.add(R.drawable.object277);
    RESOURCES.add(R.drawable.object278);
    RESOURCES.add(R.drawable.object279);
    RESOURCES.add(R.drawable.object280);
    RESOURCES.add(R.drawable.object281);
    RESOURCES.add(R.drawable.object282);
    RESOURCES.add(R.drawable.object283);
    RESOURCES.add(R.drawable.object284);
    RESOURCES.add(R.drawable.object285);
    RESOURCES.add(R.drawable.object286);
    RESOURCES.add(R.drawable.object287);
    RESOURCES.add(R.drawable.object288);
    RESOURCES.add(R.drawable.object289);
    RESOURCES.add(R.drawable.object290);
    RESOURCES.add(R.drawable.object291);
    RESOURCES.add(R.drawable.object292);

    // Ids are 1-based, in list order
    Integer id = 1;
    // Walks the list in order so the counter stays in step with list position. For example, the
    // fourth entry, object003, is stored under id 4 in both maps.
    for (Integer resource : RESOURCES) {
      // Writes one debug log line per entry, which is 293 lines each time the class is
      // initialized.
      Log.d("---", "RES: " +resource + "  ID: " +id);
      RESOURCE_TO_ID.put(resource, id);
      ID_TO_RESOURCE.put(id, resource);
      id++;
    }
  }

  /**
   * The private constructor leaves the static methods as the only way to use the class.
   */
  private ObjectResources() {
  }

  /**
   * Builds a new list on each call rather than handing out RESOURCES, copying the first count
   * entries into it. With both flags false the count is 293 - 10 - 20 = 263 entries, ids 1 to 263.
   * With only plus10 true it is 273, with only plus20 true it is 283, and with both true it is all
   * 293. The flags only set how many entries are dropped from the end, not which entries, so
   * clearing just plus10 removes the last ten.
   */
  public static final List<Integer> getList(boolean plus10, boolean plus20) {
    // Logs both flag values at debug level on every call.
    Log.d("---", "plus10: " + plus10);
    Log.d("---", "plus20: " + plus20);
    final List<Integer> returnResources = new ArrayList<Integer>();
    // Each disabled option cuts entries off the end of the list
    int count = RESOURCES.size();
    if(!plus10) {
      count -= 10;
    }
    if(!plus20) {
      count -= 20;
    }
    // Copies from index 0 upward, so the entry at index i of the returned list has id i + 1, the
    // same numbering idToResource uses.
    for(int i = 0; i < count; i++) {
      returnResources.add(RESOURCES.get(i));
    }
    // The returned view rejects add, remove and set with UnsupportedOperationException. Callers
    // therefore cannot change the list, and each call produces its own copy of the prefix.
    return Collections.unmodifiableList(returnResources);
  }

  /**
   * Returns the drawable for a 1-based id, or null when the id was never assigned, such as 0 or
   * 294. A caller that unboxes the result to an int would then get a NullPointerException.
   */
  public static final Integer idToResource(final Integer id) {
    return ID_TO_RESOURCE.get(id);
  }

  /**
   * Inverse of idToResource: returns the id assigned in the static block, or null for a drawable
   * value that is not in the list. While the listed drawables are distinct,
   * idToResource(resourceToId(r)) gives back r for every listed r.
   */
  public static final Integer resourceToId(final Integer resource) {
    return RESOURCE_TO_ID.get(resource);
  }

}
