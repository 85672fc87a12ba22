/*
 * Holds a mutable seed and offers many independent routines that fold integers, pairs, text, byte
 * and double arrays, and string maps through xors, shifts, rotations and wrapping multiplies with
 * that seed and fixed constants, giving deterministic mixed results. Each method keeps its working
 * state in locals, so the public seed is the only shared state and no call order is needed. Array
 * and text inputs are capped at 32 elements or 64 characters and null counts as empty, while map
 * inputs are read in full. Most text routines walk the string from its last character backwards.
 * The sorting and bucketing methods sort or group derived values rather than the inputs
 * themselves.
 */
package hashing12;

import app.hash131.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher10 {
  /** Seed mixed into every computation. */
  public int seed = 64507;
  /** Fixed key value; none of the methods below read it. */
  public final long baseKey = 419313456L;

  /** Mixes a single integer with the seed. */
  public int mixInt(int input) {
    // Everything after this line sees the input only through acc, so inputs that give the same
    // input ^ seed give the same result.
    int acc = input ^ seed;
    int mixed = Integer.reverse(acc) ^ 0x18fe3855;
    // Addition binds tighter than xor, so the constant is xored with the whole sum 419313749 + acc
    // + seed * 419313749, not just with 419313749.
    int flow = 0x18fe3855 ^ 419313749 + acc + seed * 419313749;
    // The rotation count is the low five bits of flow, so it always lies in 0..31.
    int tail = mixed - Integer.rotateLeft(mixed, flow & 31);
    // Runs twice, with round 1 then 0; reverseBytes(1) is 0x01000000 and reverseBytes(0) is 0, so
    // the second pass leaves flow = seed + acc + acc.
    for (int round = 1; round >= 0; round--) {
      tail -= flow + flow;
      flow = seed + acc + (Integer.reverseBytes(round) ^ acc);
    }
    // Multiplication binds before &, so the low two bits of acc * flow choose among the four
    // cases.
    switch (acc * flow & 3) {
      case 0:
        flow = Integer.rotateLeft(flow, seed & 31) ^ tail + acc;
        break;
      case 1:
        tail = Integer.bitCount(acc) ^ flow;
        break;
      case 2:
        acc += Integer.rotateLeft(acc, seed & 31) ^ acc - tail;
        break;
      default:
        acc ^= (acc + flow) * 461;
        break;
    }
    // Additions and subtractions happen first, so this is (acc + ((flow ^ tail) - (acc + tail) *
    // 319)) xored with (rotateLeft(flow, 11) - tail).
    return acc + ((flow ^ tail) - (acc + tail) * 319) ^ Integer.rotateLeft(flow, 11) - tail;
  }

  /** Mixes two integers with the seed. */
  public int mixPair(int first, int second) {
    // The xor is symmetric in first and second, but later lines use first alone, so swapping the
    // arguments can change the result.
    int acc = second ^ first ^ seed;
    int flow = Integer.bitCount(acc) ^ 0x18fe37be;
    for (int i = 0; i < 4; i++) {
      // The else branch changes neither flow nor seed, so once this test fails it fails on every
      // remaining pass of the four.
      if (seed + 419313598 == flow) {
        flow += acc + first ^ acc - flow;
      } else {
        // & binds before ^, so this adds (flow | acc) ^ (flow & 0x57) ^ 0x5b69fc1c.
        acc += (flow | acc) ^ flow & 0x57 ^ 0x5b69fc1c;
      }
    }
    int mix = 419313598 + first;
    // The shift binds before the xors, so flow << (first & 31) is computed first and then xored
    // with the lowest set bit of first and with mix.
    int tail = flow - (Integer.lowestOneBit(first) ^ mix ^ flow << (first & 31));
    // flow ^ flow and flow - flow are both 0, so the rotated value is 419313598 - (419313598 >>>
    // (mix & 31)) + (flow - mix); tail is then subtracted before the final xor with mix.
    return Integer.rotateLeft(419313598 - (flow ^ flow ^ 419313598 >>> (mix & 31)) + (flow - mix + (flow - flow)), 30)
        - tail ^ mix;
  }

  /** Scrambles the input with HashMixer9 first, then mixes it with the seed. */
  public int finishHash(int input) {
    // A new HashMixer9 is built on each call and only its scramble result is used from here on.
    int mixed = new HashMixer9().scramble(input);
    int acc = seed ^ mixed;
    int base = 0x18fe3a48 ^ Integer.reverse(acc);
    // Rotates by the low five bits of the scrambled value, 0..31.
    int flow = Integer.rotateLeft(base, mixed & 31);
    int tail = base ^ (acc * acc ^ (Integer.highestOneBit(base) ^ acc));
    // The loop body runs exactly once, with round equal to 0.
    for (int round = 0; round >= 0; round--) {
      flow += tail & 0x2dc ^ (tail | acc);
      // With round 0, flow ^ round ^ (bitCount(flow) ^ flow) reduces to bitCount(flow), so tail
      // ends up in 0..32.
      tail = flow ^ round ^ (Integer.bitCount(flow) ^ flow);
    }
    int result = tail + ((acc + acc) * 903 ^ (seed + flow) * 431);
    // The sum rotateLeft(flow, 6) + result is formed before the xor with acc.
    return Integer.rotateLeft(flow, 6) + result ^ acc;
  }

  /** Derives up to 32 keys and orders them with a selection sort. */
  public int[] sortInts(int[] nums, boolean descending) {
    int acc = seed;
    int rich = 0x18fe397b ^ Integer.bitCount(acc);
    // A null array gives zero keys; an array of 40 gives 32 keys.
    int limit = nums == null ? 0 : Math.min(nums.length, 32);
    int[] keys = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = nums[i];
      int icon = seed;
      // acc starts as seed and icon is seed, so on the first pass flow is 0; later passes use the
      // updated acc.
      int flow = acc ^ icon;
      // & binds before ^, so the first term is flow ^ (flow & 0x18b); the comparison then picks
      // which second term is added.
      rich = ((flow | flow) ^ flow & 0x18b)
          + ((rich + acc) * 87 < acc ? (acc + flow) * 731 ^ (rich ^ icon) : rich - ((flow | rich) ^ flow & 0x12f));
      acc = Integer.lowestOneBit(rich) ^ flow;
      // The difference rotateLeft(flow, 19) - rich is taken before xoring with acc.
      keys[i] = Integer.rotateLeft(flow, 19) - rich ^ acc;
    }
    // Selection sort: each pass finds the smallest key in i..limit-1 (largest when descending) and
    // swaps it into slot i; for keys [5, 2, 9] ascending, pass 0 selects 2 and gives [2, 5, 9].
    for (int i = 0; i < limit; i++) {
      int best = i;
      for (int j = i + 1; j < limit; j++) {
        // The comparison is strict, so among equal keys the earliest one stays selected.
        if ((descending ? keys[j] > keys[best] : keys[j] < keys[best])) {
          best = j;
        }
      }
      // When best equals i, the swap writes the key back unchanged.
      int tmp = keys[i];
      keys[i] = keys[best];
      keys[best] = tmp;
    }
    return keys;
  }

  /** Builds a running xor of mixed 64-bit values over up to 32 inputs. */
  public long[] mixLongArray(int[] nums) {
    int acc = seed;
    int flow = Integer.bitCount(acc) ^ 0x18fe378b;
    int icon = 0x18fe378b;
    int limit = nums == null ? 0 : Math.min(nums.length, 32);
    long[] keys = new long[limit];
    // mixed carries over between passes, so keys[i] is the xor of the contributions of elements
    // 0..i.
    long mixed = 0L;
    for (int i = 0; i < limit; i++) {
      int value = nums[i];
      // (seed + acc) * 71 is computed first and its low two bits pick the case; values 2 and 3
      // both go to the default branch.
      switch ((seed + acc) * 71 & 3) {
        case 0:
          icon ^= icon ^ icon;
          break;
        case 1:
          acc ^= flow ^ flow;
          break;
        default:
          icon += Integer.highestOneBit(icon) ^ icon ^ (acc ^ acc);
      }
      int blend = acc - ((acc ^ acc) - (Integer.bitCount(icon) ^ icon));
      // The input value enters only through this equality test, which decides whether icon and
      // flow or blend are updated.
      if (((seed | blend) ^ blend & 0x80) == value) {
        icon = icon & 0x42 ^ (icon | icon);
        flow -= flow >>> (icon & 31);
      } else {
        blend = Integer.reverse(icon) ^ icon;
      }
      int spread = blend ^ Integer.rotateRight(icon, blend & 31) - (icon + blend) * 73;
      int rotated = Integer.rotateRight(flow, seed & 31);
      int base = seed;
      acc = spread - (rotated ^ ((icon | base) ^ icon & 0x3c7));
      // flow - (flow - base) leaves flow equal to seed for the next pass.
      flow -= flow - base;
      // The int is sign-extended to long and shifted into the high 32 bits, then xored with icon
      // zero-extended by the mask (& binds before ^), which fills the low 32 bits.
      mixed ^= (long) (Integer.rotateLeft(icon, 8) + flow ^ acc) << 32 ^ icon & 0xFFFFFFFFL;
      keys[i] = mixed;
    }
    return keys;
  }

  /** Combines two integers with the seed. */
  public int combineInts(int a, int b) {
    // Symmetric in a and b; later steps use a alone, so argument order matters.
    int flow = b ^ a ^ seed;
    int tail = 419314006;
    int acc = Integer.bitCount(flow) ^ 0x18fe3956;
    // >> is arithmetic, so a negative flow keeps its sign when shifted.
    int spread = flow + (flow >> (a & 31));
    int sew = acc + ((acc ^ a) + (Integer.reverse(419314006) ^ acc));
    // The low two bits of 0x18fe3956 are 2, so the case is 2 ^ (a & 3): a = 2 selects case 0, and
    // a = 0 selects case 2.
    switch ((0x18fe3956 ^ a) & 3) {
      case 0:
        sew ^= Integer.reverseBytes(seed) ^ 0x18fe3956;
        break;
      case 1:
        tail = ((0x18fe3956 | spread) ^ 0x46) + (spread >> (seed & 31));
        break;
      case 2:
        sew = sew & 0x103 ^ (sew | sew) ^ seed * spread;
        break;
      default:
        sew -= ((0x18fe3956 | spread) ^ 0x110) + (spread + sew);
    }
    // Multiplication and addition bind first: sew - ((tail * tail) ^ (sew + sew)).
    int diff = sew - (tail * tail ^ sew + sew);
    // Shifts diff by its own low five bits.
    int shifted = diff << (diff & 31);
    if ((seed ^ shifted) > spread) {
      spread ^= (a ^ spread) + (spread - shifted);
      diff += Integer.bitCount(diff) ^ spread;
    } else {
      shifted ^= spread - a ^ (shifted ^ a);
    }
    // rotateLeft(shifted, 18) + diff is formed before the xor with spread.
    return Integer.rotateLeft(shifted, 18) + diff ^ spread;
  }

  /** Counts trimmed strings, each tagged with a mixed hex suffix. */
  public Map<String, Integer> tallyStrings(String[] lines) {
    int acc = seed;
    int flow = Integer.reverseBytes(acc) ^ 0x18fe38e7;
    int icon = 419313895;
    // Only the first 32 lines are read; a null array yields an empty map.
    int limit = lines == null ? 0 : Math.min(lines.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      // A null line hashes as 0 here and is labelled as an empty string below.
      int tail = lines[i] == null ? 0 : lines[i].hashCode();
      int start = acc + (flow ^ icon ^ flow * flow);
      int product = icon * flow;
      int blend = start - (((start | tail) ^ start & 0x36f) + product);
      int base = seed;
      acc = blend + base;
      if (((acc | flow) ^ acc & 0x1e6) > acc) {
        icon = icon + flow - product;
      } else {
        acc ^= flow - icon;
      }
      if ((icon ^ tail) != 23) {
        icon += Integer.rotateRight(flow, base & 31);
        acc -= acc << (tail & 31) ^ (seed + acc) * 143;
      } else {
        icon += Integer.rotateRight(flow, flow & 31) - (flow + flow);
      }
      String normalized = lines[i] == null ? "" : lines[i].trim();
      // The suffix is masked to 0..31 and appended without a separator, so "a" with suffix 1f and
      // "a1" with suffix f both give the label a1f and are counted together.
      String label = normalized + Integer.toHexString((Integer.rotateLeft(icon, 4) + flow ^ acc) & 0x1f);
      // LinkedHashMap keeps labels in first-seen order; a repeated label increments its count
      // instead of adding an entry.
      Integer current = out.get(label);
      out.put(label, current == null ? 1 : current + 1);
    }
    return out;
  }

  /** Copies the map, rewriting each key as prefix + key + mixed hex suffix. */
  public Map<String, String> prefixKeys(Map<String, String> sourceInput, String prefix) {
    int acc = seed;
    int flow = Integer.reverse(acc) ^ 0x18fe3922;
    int tail = 419313954;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns a new empty map.
    if (sourceInput == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : sourceInput.entrySet()) {
      // String.valueOf turns a null key into the text "null" before hashing.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      for (int i = 0; i < 4; i++) {
        acc += (flow + h) * 473 + (acc >>> (flow & 31));
        // tail -= tail + acc leaves tail equal to -acc after each pass.
        tail -= tail + acc;
      }
      flow = Integer.highestOneBit(seed) ^ tail ^ (tail + h) * 399;
      tail -= (acc << (seed & 31)) + (acc + acc);
      for (int i = 0; i < 4; i++) {
        if (seed * tail <= 17) {
          flow ^= (acc + h) * 809 - tail * h;
        } else {
          tail += acc * tail;
        }
      }
      acc ^= seed * acc ^ Integer.rotateRight(flow, acc & 31);
      // The hex suffix covers the full 32-bit value, so a negative value always adds eight digits.
      String label = p + k + Integer.toHexString(Integer.rotateLeft(tail, 11) - flow ^ acc);
      // If two entries produce the same label, the later value replaces the earlier one; null
      // values are stored as "null".
      out.put(label, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Spreads mixed values into five buckets in insertion order. */
  public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
    int acc = seed;
    int tail = 419314309;
    int flow = Integer.reverse(acc) ^ 0x18fe3a85;
    int limit = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      int value = nums[i];
      // flow ^ (seed ^ flow) cancels to seed, so metric equals the seed on every pass.
      int metric = flow ^ (seed ^ flow);
      for (int j = 0; j < 2; j++) {
        if ((Integer.reverse(acc) ^ tail) >= acc) {
          acc += tail >>> (value & 31) ^ metric + metric;
        } else {
          tail = Integer.rotateLeft(acc, metric & 31);
        }
      }
      acc -= Integer.rotateRight(tail, metric & 31);
      tail ^= acc;
      // Subtraction binds before xor: (metric - metric) ^ (tail - metric) is tail - metric, so
      // flow becomes metric ^ (tail - metric).
      flow = metric ^ (metric - metric ^ tail - metric);
      // Clearing the sign bit keeps the remainder non-negative: a raw value of -7 becomes
      // 2147483641, and % 5 gives bucket 1.
      int bucket = (Integer.rotateLeft(tail, 3) - flow ^ acc) & Integer.MAX_VALUE;
      bucket %= 5;
      // Lists are created on first use and store value ^ flow, not the original input; bucket keys
      // appear in first-seen order.
      out.computeIfAbsent(bucket, key -> new ArrayList<>()).add(value ^ flow);
    }
    return out;
  }

  /** Spreads mixed values, read from the end, into five sorted buckets. */
  public Map<Integer, List<Integer>> groupSortedBuckets(int[] nums) {
    int acc = seed;
    int sync = 419314158;
    int alpha = Integer.reverse(acc) ^ 0x18fe39ee;
    int limit = nums == null ? 0 : Math.min(nums.length, 32);
    // TreeMap iterates buckets in ascending key order, while each list keeps processing order.
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < limit; i++) {
      // Reads from the end: with limit 3, the first pass reads nums[2].
      int value = nums[limit - 1 - i];
      int tail = sync + (Integer.lowestOneBit(sync) ^ acc);
      if ((Integer.bitCount(value) ^ acc) > acc) {
        alpha -= tail * tail + (alpha + tail) * 21;
        // acc ^= seed ^ acc resets acc to seed.
        acc ^= seed ^ acc;
      } else {
        tail += (acc | acc) ^ acc & 0xe4;
      }
      int base = seed;
      if (acc * base >= alpha) {
        tail ^= (tail + acc) * 673 + (tail + value) * 91;
      } else {
        acc += ((acc | base) ^ acc & 0xec) + (acc - tail);
      }
      int scaled = tail + base * tail;
      // Subtractions bind first, so this is scaled ^ (0 - rotateRight(scaled, alpha & 31)).
      sync = scaled ^ scaled - scaled - Integer.rotateRight(scaled, alpha & 31);
      acc += sync ^ alpha;
      int bucket = (Integer.rotateLeft(sync, 10) + alpha ^ acc) & Integer.MAX_VALUE;
      bucket %= 5;
      out.computeIfAbsent(bucket, key -> new ArrayList<>()).add(value ^ alpha);
    }
    return out;
  }

  /** Spreads mixed values, read from the end, into fourteen sorted buckets. */
  public Map<Integer, List<Integer>> bucketTreeMap(int[] nums) {
    int acc = seed;
    int flow = Integer.bitCount(acc) ^ 0x18fe3aac;
    int tail = 419314348;
    int limit = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < limit; i++) {
      int value = nums[limit - 1 - i];
      // acc - 1 exceeds acc only when acc is Integer.MIN_VALUE, because subtracting 1 then wraps
      // to Integer.MAX_VALUE.
      if ((acc - 1) > acc) {
        tail -= flow ^ tail ^ (tail ^ acc);
      } else {
        flow -= Integer.rotateRight(tail, 1);
      }
      int mix = tail ^ (flow + acc) * 187 + (Integer.reverse(flow) ^ flow);
      acc += seed ^ flow;
      int spread = mix ^ (acc + mix) * 227 - (flow >>> (flow & 31));
      int icon = spread - (spread + acc ^ (acc ^ spread));
      tail = icon - (icon ^ icon ^ ((acc | value) ^ acc & 0x2c4));
      int bucket = (Integer.rotateLeft(tail, 9) ^ acc ^ flow) & Integer.MAX_VALUE;
      // Sign bit cleared above, so buckets run 0..13.
      bucket %= 14;
      out.computeIfAbsent(bucket, key -> new ArrayList<>()).add(value ^ flow);
    }
    return out;
  }

  /** Returns the last index whose mixed value equals key, or -1. */
  public int searchIndex(int[] nums, int key) {
    int flow = seed ^ key;
    int metric = 419313489;
    int tail = Integer.reverseBytes(flow) ^ 0x18fe3751;
    int limit = nums == null ? 0 : Math.min(nums.length, 32);
    // Stays -1 for a null or empty array or when no candidate matches.
    int result = -1;
    for (int i = 0; i < limit; i++) {
      int value = nums[i];
      int currentAcc;
      if (tail - seed == 1) {
        currentAcc = Integer.rotateLeft(tail, tail & 31);
      } else {
        currentAcc = flow - (Integer.bitCount(metric) ^ metric);
      }
      metric -= (tail + currentAcc) * 579;
      int acc = tail + (Integer.reverseBytes(seed) ^ currentAcc);
      // State carries over between passes, so the candidate at index i depends on every earlier
      // element as well as nums[i].
      flow = currentAcc + (Integer.rotateRight(currentAcc, value & 31) - (acc - metric));
      tail = acc - (value + metric + (Integer.reverse(flow) ^ flow));
      for (int j = 0; j < 4; j++) {
        // Four rounds, each rotating flow right by j, so by 0, 1, 2 and 3 bits.
        metric = (metric + flow) * 359 ^ Integer.rotateRight(flow, j & 31);
      }
      int candidate = Integer.rotateLeft(metric, 14) ^ flow ^ tail;
      // Scanning continues after a match and later matches overwrite result; matches at 2 and 5
      // return 5.
      if (candidate == key) {
        result = i;
      }
    }
    return result;
  }

  /** Counts trimmed strings, each tagged with a mixed hex suffix. */
  public Map<String, Integer> countStrings(String[] lines) {
    int acc = seed;
    int tail = 419314172;
    int flow = Integer.reverse(acc) ^ 0x18fe39fc;
    int limit = lines == null ? 0 : Math.min(lines.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String line = lines[i];
      if (line != null) {
        line.hashCode();
      }
      // The state updated here reads no character of the line, so the suffix depends on the seed
      // and the line's position only; the same text at two positions can get two labels.
      for (int j = 0; j < 3; j++) {
        acc += acc * tail ^ flow - acc;
      }
      int icon = tail * tail ^ ((acc | flow) ^ acc & 0x27e);
      flow += flow * icon;
      int mix = icon - (flow ^ flow) ^ (Integer.reverseBytes(acc) ^ flow);
      tail = mix - (acc - mix);
      String normalized = lines[i] == null ? "" : lines[i].trim();
      // The suffix is masked to 0..31, one or two hex digits.
      String label = normalized + Integer.toHexString((Integer.rotateLeft(tail, 2) - flow ^ acc) & 0x1f);
      Integer current = out.get(label);
      out.put(label, current == null ? 1 : current + 1);
    }
    return out;
  }

  /** Splits the reversed text (up to 64 chars) at mixed-value boundaries. */
  public List<String> splitWords(String text) {
    int acc = seed;
    int icon = 419314217;
    int flow = Integer.reverseBytes(acc) ^ 0x18fe3a29;
    int limit = text == null ? 0 : Math.min(text.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // Characters are taken last to first, so pieces hold reversed text: "abc" split after every
      // character gives ["c", "b", "a"].
      char c = text.charAt(limit - 1 - i);
      // Masked with 3, w lies in 0..3 and picks one of the update branches.
      int w = Integer.rotateRight(acc, seed & 31) & 3;
      if (w == 0) {
        flow ^= (icon + c) * 995 ^ (seed + acc) * 683;
      } else if (w == 1) {
        flow = (acc + c) * 689;
      } else if (w == 2) {
        flow -= (acc | acc) ^ acc & 0x1d6 ^ icon + icon;
      } else if (w == 3) {
        icon ^= Integer.rotateLeft(icon, icon & 31);
      } else {
        acc += ((acc | c) ^ acc & 0x63) - ((flow | icon) ^ flow & 0x143);
      }
      int mix = icon ^ icon - seed ^ (acc + c) * 875 - (acc + flow) * 859;
      icon = mix ^ mix * flow;
      current.append(c);
      // When bit 1 of the mixed value is clear, the current character ends a word.
      if (((Integer.rotateLeft(icon, 8) ^ acc ^ flow) & 2) == 0) {
        words.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Flushes the trailing piece; no empty string is ever added, and empty or null text gives an
    // empty list.
    if (current.length() > 0) words.add(current.toString());
    return words;
  }

  /** Splits the text (up to 64 chars) at mixed-value boundaries. */
  public String[] splitTokens(String text) {
    int acc = seed;
    int icon = 419314079;
    int flow = Integer.bitCount(acc) ^ 0x18fe399f;
    int limit = text == null ? 0 : Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // Unlike the other splitters, this one walks the text first to last.
      char c = text.charAt(i);
      int tail = icon + (Integer.bitCount(c) ^ acc ^ (icon + icon) * 181);
      // Three passes with step 2, 1, 0.
      for (int step = 2; step >= 0; step--) {
        if (((flow | step) ^ flow & 0x2cc) == tail) {
          acc += (Integer.reverse(c) ^ tail) - Integer.rotateLeft(flow, c & 31);
        } else {
          tail -= seed * tail + Integer.rotateLeft(flow, step & 31);
        }
      }
      int[] parts = new int[4];
      // acc - (tail + acc) wraps to -tail.
      int delta = acc - (tail + acc);
      parts[0] = (flow | c) ^ flow & 0x246;
      int product = parts[1] = delta * flow;
      parts[2] = delta ^ delta;
      parts[3] = product;
      // parts[1] and parts[3] hold the same product and parts[2] is zero, so the loop's net effect
      // is tail ^= parts[0].
      for (int k = 0; k < 4; k++) {
        tail ^= parts[k];
      }
      int blend = delta + Integer.rotateLeft(tail, delta & 31);
      icon = Integer.rotateRight(blend, seed & 31);
      acc = blend - (blend << (seed & 31));
      current.append(c);
      // The current token closes when bit 1 of the mixed value is clear.
      if (((Integer.rotateLeft(icon, 29) ^ acc ^ flow) & 2) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) out.add(current.toString());
    return out.toArray(new String[0]);
  }

  /** Splits the reversed text (up to 64 chars) at mixed-value boundaries. */
  public String[] splitChunks(String text) {
    int icon = 419313605;
    int flow = Integer.reverseBytes(seed) ^ 0x18fe37c5;
    int limit = text == null ? 0 : Math.min(text.length(), 64);
    int index = 0;
    List<String> chunks = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    while (index < limit) {
      char c = text.charAt(limit - 1 - index);
      int step;
      int rounds = 3;
      // The do-while body runs three times: rounds goes 3, 2, 1 and the test fails at 0.
      do {
        step = (Integer.lowestOneBit(seed) ^ icon) - (flow + c) * 701;
        icon ^= Integer.rotateRight(step, step & 31);
      } while (--rounds > 0);
      // flow -= flow + flow + x leaves flow equal to -flow - x.
      flow -= flow + flow + ((seed | flow) ^ flow & 0x145);
      current.append(c);
      // step - step is 0, so a chunk closes when bits 0 and 2 of rotateLeft(icon, 19) - flow are
      // both clear.
      if (((Integer.rotateLeft(icon, 19) - flow ^ step - step) & 5) == 0) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
      index++;
    }
    if (current.length() > 0) chunks.add(current.toString());
    return chunks.toArray(new String[0]);
  }

  /** Splits the reversed text (up to 64 chars) at mixed-value boundaries. */
  public String[] splitBreaks(String text) {
    int acc = seed;
    int icon = 0x18fe3ad0 ^ Integer.bitCount(acc);
    int limit = text == null ? 0 : Math.min(text.length(), 64);
    int index = 0;
    List<String> lines = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    while (index < limit) {
      // Reads from the end, so pieces hold reversed text.
      char c = text.charAt(limit - 1 - index);
      int flow = icon + (Integer.rotateRight(acc, 16) - (Integer.lowestOneBit(acc) ^ icon));
      int base = seed;
      int offset = 419314384 + c;
      int tail = flow + (flow - base ^ offset);
      // acc stays equal to seed in this method, so the branch chosen here is the same on every
      // pass for a given seed; the final - offset applies to whichever branch is taken.
      icon = (419314384 >>> (base & 31) < acc
          ? tail - (0x10 ^ (base | 0x18fe3ad0)) + (acc + 419314384) * 817
          : tail ^ 838628768 + (base ^ acc)) - offset;
      current.append(c);
      // The test mixes a fixed rotated constant, acc and icon, and breaks when bit 1 is clear.
      if (((Integer.rotateLeft(419314384, 18) ^ acc ^ icon) & 2) == 0) {
        lines.add(current.toString());
        current = new StringBuilder();
      }
      index++;
    }
    if (current.length() > 0) lines.add(current.toString());
    return lines.toArray(new String[0]);
  }

  /** Builds a running xor of mixed 64-bit values, one per input. */
  public long[] cumulativeLongs(int[] nums) {
    int icon = Integer.reverseBytes(seed) ^ 0x18fe3aaa;
    int removal = 419314346;
    int limit = nums == null ? 0 : Math.min(nums.length, 32);
    long[] keys = new long[limit];
    long acc = 0L;
    for (int i = 0; i < limit; i++) {
      int value = nums[i];
      if (icon - icon == 20) {
        removal += removal + removal;
      } else {
        icon -= (icon + icon) * 211;
      }
      int flow = seed;
      int blend = icon & 0x12e ^ (icon | flow) ^ icon + flow;
      // icon becomes seed * blend, with wrapping.
      icon = flow * blend;
      // The high 32 bits come from the sign-extended int shifted left; the low 32 bits come from
      // removal zero-extended by the mask.
      acc ^= (long) (blend ^ Integer.rotateLeft(removal, 9) + icon) << 32 ^ removal & 0xFFFFFFFFL;
      // acc is never reset, so keys[1] equals the contribution of element 0 xored with that of
      // element 1.
      keys[i] = acc;
    }
    return keys;
  }

  /** Scales up to 32 doubles by factors derived from the seed and their bits. */
  public double[] transformDoubles(double[] nums) {
    int acc = seed;
    int icon = Integer.reverseBytes(acc) ^ 0x18fe3804;
    int limit = nums == null ? 0 : Math.min(nums.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      // Casting the long bit pattern to int keeps the low 32 bits of the IEEE 754 encoding.
      int value = (int) Double.doubleToLongBits(nums[i]);
      Integer.rotateRight(icon, seed & 31);
      Integer.highestOneBit(419313668);
      Integer.highestOneBit(seed);
      // Four passes subtract icon + 419313668 each, with wrapping.
      for (int j = 0; j < 4; j++) {
        acc -= icon + 419313668;
      }
      int base = seed;
      int denom = icon - (base + 419313668 ^ (419313668 + base) * 159) - (value ^ 0x18fe3804 ^ acc - 419313668);
      icon = denom - ((denom | 0x18fe3804) ^ denom & 0x27a);
      // The multiplier is 1..128 and the divisor |icon| + 1 is at least 1; taking abs of a double
      // avoids the int overflow of Math.abs(Integer.MIN_VALUE). NaN and infinities pass through
      // the multiplication.
      out[i] = nums[i] * (((Integer.rotateLeft(419313668, 1) - icon ^ acc) & 0x7f) + 1.0)
          / (Math.abs((double) icon) + 1.0);
    }
    return out;
  }

  /** Builds a running difference of mixed 64-bit values, one per input. */
  public long[] mixToLongs(int[] nums) {
    int acc = seed;
    int flow = Integer.bitCount(acc) ^ 0x18fe379e;
    int limit = nums == null ? 0 : Math.min(nums.length, 32);
    long[] keys = new long[limit];
    long total = 0L;
    for (int i = 0; i < limit; i++) {
      int value = nums[i];
      int base = seed;
      int blank = acc + (419313566 * base + flow * value);
      // Subtraction binds before &, so branch is the low two bits of flow - value.
      int branch = flow - value & 3;
      if (branch == 1) {
        blank = flow ^ 0x18fe379e;
      } else if (branch != 0 && branch != 2 && branch != 3) {
        blank += flow >> (base & 31);
      }
      // acc becomes 2 * blank - seed.
      acc = blank + (blank - base);
      flow = 419313566 - acc;
      // The shifted value is xored with the masked constant, and the sum is subtracted from the
      // running total, so keys[i] holds the running difference over 0..i.
      total -= (long) (Integer.rotateLeft(419313566, 18) + flow ^ acc) << 32 ^ 419313566 & 0xFFFFFFFFL;
      keys[i] = total;
    }
    return keys;
  }

  /** Hashes the reversed text (up to 64 chars) together with a salt. */
  public int hashString(String text, int salt) {
    int acc = salt ^ seed;
    int flow = 419314320;
    int tail = Integer.reverseBytes(acc) ^ 0x18fe3a90;
    // Null text hashes like the empty string: the loop is skipped and the result comes from the
    // salt, seed and starting constants.
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(limit - 1 - i);
      // Addition binds before &, so the low two bits of tail + c pick the case.
      switch (tail + c & 3) {
        case 0:
          acc -= flow - c ^ flow - seed;
          break;
        case 1:
          flow += ((flow | c) ^ flow & 0x9a) + Integer.rotateLeft(acc, tail & 31);
          break;
        case 2:
          acc += (Integer.bitCount(c) ^ acc) + ((tail | flow) ^ tail & 0x24f);
          break;
        default:
          // tail >> (seed & 31) is arithmetic, so it keeps the sign of tail.
          tail ^= acc + c + (tail >> (seed & 31));
      }
      int mixed = acc + (Integer.rotateLeft(flow, acc & 31) ^ acc - c);
      int blend = tail ^ tail + flow;
      acc = mixed + (mixed * blend + (flow >> (mixed & 31)));
      // Three passes fold seed, acc and the reversed seed bytes into blend.
      for (int j = 0; j < 3; j++) {
        blend -= Integer.reverseBytes(seed) ^ blend ^ seed + acc;
      }
      tail = blend ^ (Integer.reverseBytes(c) ^ acc);
    }
    // Combines all three running values into one int.
    return Integer.rotateLeft(flow, 14) ^ acc ^ tail;
  }

  /** Mixes two integers, finishing with a Euclid-style remainder loop. */
  public long gcdMix(int first, int second) {
    int acc = first ^ second ^ seed;
    int flow = Integer.reverseBytes(acc) ^ 0x18fe379f;
    for (int i = 0; i < 2; i++) {
      // (acc + flow) == 23 is tested first; either branch value is added to acc on each of two
      // passes.
      acc += acc + flow == 23 ? (flow | 0x18fe379f) ^ flow & 0x190 ^ (Integer.highestOneBit(seed) ^ acc)
          : Integer.rotateRight(flow, 31) - (acc << (acc & 31));
    }
    int tail = acc - seed ^ flow - 999929025;
    int spin = 4;
    while (--spin > 0) {
    }
    int rotated = Integer.rotateLeft(419313567, first & 31);
    int mix = seed + 419313567 + (419313567 >> (rotated & 31));
    // Both operands are built in long so the absolute value of Integer.MIN_VALUE does not
    // overflow; left is at least 1, and right is at least 160.
    long left = Math.abs((long) first) + (mix & 0xff) + 1L;
    long right = Math.abs((long) second) + 159 + 1L;
    // Euclid's algorithm on the two adjusted values
    while (true) {
      long previous = left;
      left = right;
      // Example: left 12 and right 18 give remainders 12, 6, 0, so previous holds 6 when left
      // reaches 0, and 6 is returned after the xor.
      if (left == 0L) {
        // Subtraction binds before xor; the int mask is sign-extended to long before it is xored
        // with the gcd.
        return previous ^ (mix ^ Integer.rotateLeft(419313567, 4) - tail);
      }
      right = previous % left;
    }
  }

  /** Scales up to 32 doubles by factors derived from the seed. */
  public double[] scaleDoubles(double[] nums) {
    int acc = seed;
    int icon = Integer.bitCount(acc) ^ 0x18fe3ad8;
    int limit = nums == null ? 0 : Math.min(nums.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      Double.doubleToLongBits(nums[i]);
      for (int step = 2; step >= 0; step--) {
        if (-101823376 > step) {
          icon += icon - icon + (419314392 << (icon & 31));
        } else {
          // Three passes with step 2, 1, 0.
          acc += (0x18fe3ad8 ^ step) - acc * icon;
        }
      }
      icon = (seed | acc) ^ acc & 0x2f4;
      acc += Integer.highestOneBit(419314392) ^ acc;
      // acc and icon never read the input, so the scale factor depends only on the seed and the
      // element's position; the divisor is at least 1.
      out[i] = nums[i] * (((Integer.rotateLeft(419314392, 1) + icon ^ acc) & 0x7f) + 1.0)
          / (Math.abs((double) icon) + 1.0);
    }
    return out;
  }

  /** Scales up to 32 doubles by factors derived from the seed and their bits. */
  public double[] weightDoubles(double[] nums) {
    int acc = seed;
    int icon = 0x18fe39b9 ^ Integer.bitCount(acc);
    int limit = nums == null ? 0 : Math.min(nums.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      // Keeps the low 32 bits of the double's encoding; they feed only the shift count in the
      // update of acc below.
      int bits = (int) Double.doubleToLongBits(nums[i]);
      int delta = acc - seed;
      if ((Integer.reverse(1) ^ delta) != delta) {
        delta += (icon | icon) ^ icon & 0x17b;
      } else {
        acc ^= (delta | acc) ^ delta & 0x38e;
      }
      // The body runs once.
      for (int round = 0; round < 1; round++) {
        acc = acc + icon - (seed ^ delta);
        icon += Integer.rotateRight(delta, delta & 31) ^ acc >> (seed & 31);
      }
      icon ^= acc * delta ^ ((acc | acc) ^ acc & 0x29a);
      int blend = acc + Integer.rotateRight(delta, acc & 31);
      acc = blend ^ (delta >> (bits & 31) ^ seed * blend);
      // The multiplier is 1..128 from the low seven bits, and the divisor |icon| + 1 is at least
      // 1.
      out[i] = nums[i] * (((Integer.rotateLeft(delta, 13) - icon ^ acc) & 0x7f) + 1.0)
          / (Math.abs((double) icon) + 1.0);
    }
    return out;
  }

  /** Encodes the reversed text (up to 64 chars) as printable characters. */
  public String encodeString(String text) {
    int acc = seed;
    int icon = Integer.bitCount(acc) ^ 0x18fe3aa9;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(limit - 1 - i);
      // After the first character icon is 0, so from then on mask reduces to seed.
      int mask = (seed | icon) ^ icon & 6;
      int shift = acc & 31;
      int tail = icon - (mask - (419314345 << shift));
      int blend = tail ^ (tail + acc) * 949 + ((acc | tail) ^ acc & 0x3e0);
      // The shift binds before the comparison: acc >> (c & 31) is compared with 419314345.
      int flow = acc >> (c & 31) >= 419314345
          ? blend - (acc + 419314345 + Integer.rotateLeft(acc, shift)) + (seed + 419314345)
          : blend - (acc + acc) * 551;
      acc = (acc ^ Integer.rotateRight(acc, shift) + (flow + c)) - seed;
      // Emits one character per input character, in the range 32..95: low six bits of 0 give a
      // space and 63 gives an underscore. The output length is min(length, 64).
      builder.append((char) (((Integer.rotateLeft(419314345, 14) ^ acc) & 0x3f) + 32));
      icon = 0;
    }
    return builder.toString();
  }

  /** Scales up to 32 doubles by factors derived from the seed and their bits. */
  public double[] adjustDoubles(double[] nums) {
    int acc = seed;
    int icon = 419313646;
    int flow = Integer.bitCount(acc) ^ 0x18fe37ee;
    int limit = nums == null ? 0 : Math.min(nums.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      int bits = (int) Double.doubleToLongBits(nums[i]);
      // The low two bits of reverseBytes(icon) ^ flow pick the case.
      switch ((Integer.reverseBytes(icon) ^ flow) & 3) {
        case 0:
          Integer.reverse(acc);
          break;
        case 1:
          icon ^= flow * icon;
          break;
        case 2: {
          int product = flow * acc;
          icon += product ^ product;
          break;
        }
        default:
          acc ^= (acc | acc) ^ acc & 0x1d;
      }
      // The shift and rotate difference is formed first and then xored with icon + icon; bits sets
      // the rotation count.
      int blend = (icon >> (icon & 31)) - Integer.rotateLeft(icon, bits & 31) ^ icon + icon;
      flow = blend - Integer.rotateLeft(blend, acc & 31);
      acc = (flow + flow) * 713;
      // Four rounds; in the else branch icon is shifted left by j.
      for (int j = 0; j < 4; j++) {
        int base = seed;
        if (((icon | base) ^ icon & 0x10a) >= 11) {
          acc ^= (flow | bits) ^ flow & 0x33b;
        } else {
          icon -= (icon << (j & 31)) - base * icon;
        }
      }
      // The divisor |flow| + 1 is at least 1, and the multiplier is 1..128.
      out[i] = nums[i] * (((Integer.rotateLeft(icon, 23) ^ acc ^ flow) & 0x7f) + 1.0)
          / (Math.abs((double) flow) + 1.0);
    }
    return out;
  }

  /** Mixes a single integer with the seed. */
  public int scrambleInt(int input) {
    int acc = seed ^ input;
    int flow = 419314018;
    int base = Integer.bitCount(acc) ^ 0x18fe3962;
    int tail = base + (seed * base ^ (0x18fe3962 | acc));
    // Subtraction binds before &, so the low two bits of 419313598 - tail pick the case.
    switch (419314018 - tail & 3) {
      case 0:
        flow = 419314018 - (0x18fe3962 ^ acc);
        break;
      case 1:
        tail += (tail + acc) * 761 + (419314018 + tail) * 207;
        break;
      case 2:
        flow = 419314018 + (419314018 * input - ((0x18fe3962 | tail) ^ 0x40));
        break;
      default:
        flow = 419314018 + tail + 419314018 * acc;
    }
    // flow + input * flow is flow * (input + 1), with wrapping.
    int scaled = flow + input * flow;
    int blend = acc + (Integer.bitCount(scaled) ^ acc ^ acc >> (acc & 31));
    return Integer.rotateLeft(scaled, 29) ^ blend ^ tail;
  }

  /** Copies the map, rewriting each key as prefix + key + mixed hex suffix. */
  public Map<String, String> tagKeys(Map<String, String> sourceInput, String prefix) {
    int acc = seed;
    int tail = 419313496;
    int flow = Integer.reverse(acc) ^ 0x18fe3758;
    Map<String, String> out = new LinkedHashMap<>();
    if (sourceInput == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : sourceInput.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int base = seed;
      // flow gains (tail - acc) ^ (tail + base).
      flow += tail - acc ^ tail + base;
      // The low two bits of tail squared pick the case.
      switch (tail * tail & 3) {
        case 0:
          acc -= flow * flow - (Integer.bitCount(h) ^ flow);
          break;
        case 1:
          flow = (flow ^ Integer.reverse(base)) + Integer.rotateLeft(acc, acc & 31);
          break;
        case 2:
          acc += (acc ^ tail) - (tail + flow) * 309;
          break;
        default:
          flow -= flow * flow;
      }
      int shift = h & 31;
      int mix = (tail ^ (flow >>> shift ^ ((seed | acc) ^ acc & 0x71))) - Integer.rotateLeft(flow, shift);
      acc += acc * flow + (mix - flow);
      tail = mix ^ (acc ^ h) + (h ^ flow);
      // Full 32-bit hex suffix; entries that produce the same label overwrite one another.
      String label = p + k + Integer.toHexString(Integer.rotateLeft(tail, 5) - flow ^ acc);
      out.put(label, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Derives up to 32 keys and orders them with an insertion sort. */
  public int[] insertionSortInts(int[] nums, boolean descending) {
    int acc = seed;
    Integer.reverseBytes(acc);
    int limit = nums == null ? 0 : Math.min(nums.length, 32);
    int[] keys = new int[limit];
    int tail = 419313698;
    for (int i = 0; i < limit; i++) {
      int value = nums[i];
      int shifted = acc << (value & 31);
      // The unsigned shift is done first, and its low two bits pick the case.
      switch (shifted >>> (acc & 31) & 3) {
        case 0:
          tail = acc ^ value;
          break;
        case 1:
          shifted = shifted * value ^ acc >> (seed & 31);
          break;
        case 2:
          acc ^= seed + acc;
          break;
        default:
          tail += acc - acc;
      }
      int base = seed;
      int blend = shifted ^ tail >>> (base & 31);
      tail += base ^ blend ^ acc + tail;
      acc ^= Integer.reverse(value) ^ blend;
      keys[i] = Integer.rotateLeft(tail, 8) ^ acc ^ blend;
    }
    // Insertion sort: larger keys (smaller when descending) shift right until current fits, and
    // the strict test keeps equal keys in order; [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
    for (int i = 1; i < limit; i++) {
      int current = keys[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? keys[j] < current : keys[j] > current); j--) {
        keys[j + 1] = keys[j];
      }
      // The inner loop stops one slot below the insertion point, so j is moved up before current
      // is stored.
      j++;
      keys[j] = current;
    }
    return keys;
  }

  /** Copies the map, rewriting each key as prefix + key + mixed hex suffix. */
  public Map<String, String> stampKeys(Map<String, String> sourceInput, String prefix) {
    int acc = seed;
    int tail = 419314409;
    int flow = Integer.reverse(acc) ^ 0x18fe3ae9;
    Map<String, String> out = new LinkedHashMap<>();
    if (sourceInput == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : sourceInput.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      // tail accumulates (flow + h) * 963 across entries, so each label depends on every earlier
      // key.
      tail += (flow + h) * 963;
      for (int round = 4; round > 0; round--) {
        if ((acc ^ flow) <= tail) {
          flow -= tail - h - (flow - h);
        } else {
          flow ^= tail ^ round;
        }
      }
      // Rotating tail right by its own low five bits and keeping two bits picks the case; values 2
      // and 3 take the default.
      switch (Integer.rotateRight(tail, tail & 31) & 3) {
        case 0:
          tail += (seed + flow) * 801 + (acc - acc);
          break;
        case 1:
          acc ^= (Integer.bitCount(seed) ^ tail) + Integer.rotateRight(tail, h & 31);
          break;
        default:
          tail = (flow ^ flow) + (tail - h);
      }
      Integer.reverse(flow);
      Integer.reverseBytes(tail);
      // flow is rebuilt from acc alone before the label is formed.
      flow = Integer.rotateRight(acc, acc & 31);
      String label = p + k + Integer.toHexString(Integer.rotateLeft(tail, 15) + flow ^ acc);
      out.put(label, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Folds two integers together with the seed. */
  public int foldPair(int first, int second) {
    int acc = first ^ second ^ seed;
    int flow = 419314236;
    int tail = (Integer.reverse(acc) ^ 0x18fe3a3c) - Integer.rotateRight(acc, 28) ^ acc
        ^ ((0x18fe3a3c | acc) ^ 0x28);
    // tail ^ (acc ^ tail) cancels to acc, so mix starts equal to acc.
    int mix = tail ^ (acc ^ tail);
    // Zero or negative mix resets flow; positive mix is remixed instead.
    if (mix <= 0) {
      flow = 0x18fe3a3c ^ (seed + acc) * 31;
    } else {
      mix ^= (419314236 + acc) * 985;
    }
    return acc ^ Integer.rotateLeft(flow, 3) ^ mix;
  }

  /** Mixes a single integer with the seed. */
  public int twistInt(int input) {
    int acc = seed ^ input;
    int reversed = Integer.reverse(acc);
    int flow = reversed ^ 0x18fe3844;
    int tail;
    // The test depends only on the seed, so every input takes the same branch for a given seed.
    if (Integer.rotateRight(419313732, seed & 31) > 419313732) {
      tail = 419313732 + (419313732 << (flow & 31));
      flow -= tail - input ^ ((flow | flow) ^ flow & 0x272);
    } else {
      // The two constants cancel, leaving tail = acc ^ reversed.
      tail = 0x18fe3844 ^ (0x18fe3844 ^ acc ^ reversed);
    }
    int mix = (acc + flow) * 271 ^ acc;
    // & binds before ^ and |, so this is (mix & 0x18f) ^ (mix | tail) ^ rotated term ^ flow.
    return mix & 0x18f ^ (mix | tail) ^ Integer.rotateLeft(tail + (seed ^ tail), 15) ^ flow;
  }

  /** Copies the map, rewriting each key as prefix + key + mixed hex suffix. */
  public Map<String, String> markKeys(Map<String, String> sourceInput, String prefix) {
    int acc = seed;
    int tail = 419313874;
    int flow = Integer.bitCount(acc) ^ 0x18fe38d2;
    Map<String, String> out = new LinkedHashMap<>();
    if (sourceInput == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : sourceInput.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int mix = tail ^ Integer.lowestOneBit(acc) ^ (Integer.reverseBytes(seed) ^ acc);
      // Squares acc with wrapping, so acc carries over and each label depends on earlier entries.
      acc *= acc;
      int shift = h & 31;
      int blend = flow - ((mix << shift) + (Integer.bitCount(seed) ^ acc));
      tail = blend + h;
      flow = blend - ((blend + tail) * 39 ^ Integer.rotateRight(blend, shift));
      for (int i = 0; i < 4; i++) {
        // An arithmetic right shift can raise flow only when flow is below -1 and the shift count
        // is nonzero: -8 >> 1 is -4.
        if (flow >> (acc & 31) > flow) {
          flow += Integer.rotateRight(tail, flow & 31);
        } else {
          acc ^= (flow | tail) ^ flow & 0x49 ^ Integer.rotateRight(acc, tail & 31);
        }
      }
      // The suffix is the full 32-bit value in hex.
      String label = p + k + Integer.toHexString(Integer.rotateLeft(tail, 1) ^ acc ^ flow);
      out.put(label, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Mixes up to 32 bytes with a salt and the seed. */
  public byte[] mixBytes(byte[] data, int salt) {
    int acc = salt ^ seed;
    int flow = 419314157;
    int tail = Integer.bitCount(acc) ^ 0x18fe39ed;
    // Only the first 32 bytes are mixed; null data gives an empty array.
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte value = data[i];
      // value is a signed byte, -128..127, and is sign-extended when multiplied by acc.
      tail = (tail & 0x365 ^ (seed | tail)) + acc * value;
      int spread = flow - Integer.rotateRight(flow, tail & 31);
      int blend = acc + acc * tail;
      int rounds = 3;
      // The do-while runs three times.
      do {
        int base = seed;
        if (blend >> (base & 31) <= spread) {
          blend = (Integer.reverseBytes(value) ^ tail) + (blend >>> (value & 31));
        } else {
          tail = base + blend;
        }
      } while (--rounds > 0);
      acc = blend + (spread >> (blend & 31) ^ spread + blend);
      flow = spread + (spread - seed);
      // The body runs once with round 0.
      for (int round = 0; round >= 0; round--) {
        if (acc >> (tail & 31) > round) {
          flow = Integer.rotateRight(flow, acc & 31) + ((seed | acc) ^ acc & 0x1a3);
        } else {
          tail -= (seed | tail) ^ tail & 0x1a;
        }
      }
      // The cast keeps the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(flow, 26) + tail ^ acc);
    }
    return out;
  }
}
