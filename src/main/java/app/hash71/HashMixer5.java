/*
 * Scrambles ints, longs, strings, byte arrays, maps, matrices and doubles into hashes, histograms,
 * buckets, chunks and scaled values. The scrambling uses 32-bit wrapping arithmetic, rotations and
 * XOR. Each method starts its local state from the public seed field and carries that state from
 * one element to the next, so an element's result also depends on every element processed before
 * it. Inputs are capped at 64 characters, 32 array elements or 16×16 matrix cells. Null arrays,
 * strings and maps read as empty. No method assigns seed or keeps anything between calls, so the
 * arithmetic shown depends only on the arguments and seed. mixWithKey also depends on a HashMixer3
 * call.
 */
package app.hash71;

import app.hash80.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {
  /**
   * Read at the start of every method and often again inside its loops; no method here assigns it,
   * but since it is public and mutable, any outside change alters all later results.
   */
  public int seed = 461482;
  public final long salt = 561967615L;

  /**
   * Spreads the first 64 characters over 16 counters. Each character advances a running state,
   * picks a slot from the final mix, and adds a weight of 1 to 4. For n characters processed, the
   * counts therefore sum to between n and 4n. A null or empty text gives all zeros.
   */
  public int[] hashCharBuckets(String text) {
    int localSeed = seed;
    Integer.reverseBytes(localSeed);
    String str = text == null ? "" : text;
    int size = Math.min(str.length(), 64);
    int[] buckets = new int[16];
    for (int i = 0; i < size; i++) {
      char ch = str.charAt(i);
      int round = localSeed - ch;
      for (int j = 0; j < 3; j++) {
        // The rotation amount comes from seed, not localSeed, so it is the same for every
        // character and inner round; only the (round ^ localSeed) term varies between rounds.
        localSeed -= Integer.rotateLeft(561968228, seed & 0x1f) - (round ^ localSeed);
      }
      localSeed ^= Integer.rotateRight(561968228, round & 0x1f);
      // Parsed as (ch + localSeed) ^ (localSeed >> 4), because + binds tighter than >>, which
      // binds tighter than ^.
      int mix = ch + localSeed ^ localSeed >> 4;
      int alt = mix - (seed + mix) * 275;
      int k = 3;
      // k takes the values 3, 2 and 1, so the body runs exactly three times, and the comparison is
      // against that countdown value.
      do {
        if ((Integer.bitCount(alt) ^ 0x217ef464) != k) {
          alt = alt + (seed + alt);
        } else {
          alt ^= ((alt | localSeed) ^ alt & 0x365) + Integer.rotateLeft(localSeed, 4);
        }
      } while (--k > 0);
      // Masking with 0x7fffffff makes the value non-negative, so % 16 lands in 0..15. The weight
      // (alt & 3) + 1 is 1..4; for example, alt ending in binary 10 adds 3.
      buckets[((Integer.rotateLeft(561968228, 7) ^ localSeed ^ alt) & 0x7fffffff) % 16] += (alt & 3) + 1;
    }
    return buckets;
  }

  /**
   * Folds the first 64 characters into one int, reading that prefix from its last character back
   * to its first. The starting state is offset XORed with seed. For a null or empty text the loop
   * is skipped and the result comes straight from the initial lane, round and state.
   */
  public int mixStringWithSeed(String text, int offset) {
    int state = offset ^ seed;
    int bitCount = Integer.bitCount(state);
    int lane = 561967921;
    int round = bitCount ^ 0x217ef331;
    String str = text == null ? "" : text;
    int size = Math.min(str.length(), 64);
    for (int i = 0; i < size; i++) {
      // For a 70-character text, size is 64, so i = 0 reads index 63 and i = 63 reads index 0;
      // characters 64 to 69 never enter the result.
      char ch = str.charAt(size - 1 - i);
      int bits = ch & 0x1f;
      // Evaluates as (state * lane + (round << bits)) ^ lane. The shift uses only the low five
      // bits of ch, which matches Java's own masking of int shift counts.
      int scramble = state * lane + (round << bits) ^ lane;
      int mix = (Integer.reverseBytes(ch) ^ round) + Integer.rotateRight(round, scramble & 0x1f);
      int sway = (mix | scramble) ^ mix & 0x345;
      int churn = scramble ^ (Integer.lowestOneBit(seed) ^ mix);
      // state, lane and round are all rewritten on every step, each from values of this step, so a
      // character's effect carries into every later character.
      state = mix + Integer.rotateRight(mix, bits);
      lane = churn + (ch + state ^ ((sway | ch) ^ sway & 0xe));
      round = sway + (lane - (state + lane));
    }
    // Parsed as (rotateLeft(lane, 13) + round) ^ state.
    return Integer.rotateLeft(lane, 13) + round ^ state;
  }

  /**
   * Combines two ints with seed through one four-way branch. a and b first meet as b ^ a, so
   * swapping them only matters in the default branch, which also reads a on its own.
   */
  public int mixIntPair(int a, int b) {
    int combined = b ^ a ^ seed;
    int drift = Integer.bitCount(combined) ^ 0x217ef2da;
    int fold = 0x217ef2da ^ (drift + combined) * 561 - (Integer.bitCount(seed) ^ combined);
    int twist = combined - (fold - combined);
    int base = seed;
    // fold - (fold - base) cancels to base under wrapping arithmetic, so result starts equal to
    // seed and the selector below depends on seed and twist.
    int result = fold - (fold - base);
    // Selector is (result + twist) & 3, in 0..3, because + binds tighter than &.
    switch (result + twist & 3) {
      case 0:
        result += base + twist - (twist >> (result & 0x1f));
        break;
      case 1:
        // twist ^ twist is zero, so this subtracts result ^ drift from result.
        result += (twist ^ twist) - (result ^ drift);
        break;
      case 2:
        // Only drift changes in this branch; result reaches the final rotation unchanged.
        drift ^= Integer.reverseBytes(drift);
        break;
      default:
        result ^= (drift << (result & 0x1f)) + ((a | twist) ^ twist & 0x2cb);
        break;
    }
    // Parsed as rotateLeft(result, 21) ^ twist ^ drift; the two XORs can be taken in either order.
    return Integer.rotateLeft(result, 21) ^ twist ^ drift;
  }

  /**
   * Scans up to the first 32 values while evolving weight, context and marker, and records i
   * whenever the derived code equals target. A later hit overwrites an earlier one, so the result
   * is the highest matching index. A null array, an empty array or no hit gives -1.
   */
  public int findIndexOfMatch(int[] values, int target) {
    int marker = seed ^ target;
    int reversed = Integer.reverse(marker);
    int weight = 561967751;
    int context = reversed ^ 0x217ef287;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < count; i++) {
      int candidate = values[i];
      // Evaluated as weight - (weight + context - (weight << (weight & 0x1f))), using weight and
      // context as they stand before this candidate is looked at.
      weight -= weight + context - (weight << (weight & 0x1f));
      // The selector reads seed and marker only. The candidate reaches the state just through case
      // 0 (marker * candidate) and the default branch.
      switch (((seed | marker) ^ marker & 0x287) & 3) {
        case 0:
          weight = marker * candidate;
          break;
        case 1:
          weight += marker * weight;
          break;
        case 2:
          context -= (context | weight) ^ context & 0x33;
          break;
        default:
          context -= (context | candidate) ^ context & 0x1f4;
          break;
      }
      marker = Integer.bitCount(context) ^ weight;
      context ^= Integer.rotateRight(context, weight & 0x1f);
      int pulse = Integer.rotateLeft(weight, 3);
      // The code (pulse - context) ^ marker is compared with target, not with candidate, so a hit
      // depends on the state path built from all values up to i.
      if ((pulse - context ^ marker) == target) found = i;
    }
    return found;
  }

  /**
   * Scrambles one int with seed. After a fixed setup, a three-round loop either folds acc or
   * lowers curve, choosing by comparing a shifted curve with band.
   */
  public int mixInt(int value) {
    int mix = seed ^ value;
    // mix + (x - mix) cancels to x under wrapping arithmetic, so twist is reverseBytes(mix) XOR
    // the constant.
    int twist = mix + ((Integer.reverseBytes(mix) ^ 0x217ef45a) - mix);
    Integer.highestOneBit(value);
    int band = twist + 561968218 + (561968218 >> (value & 0x1f));
    int curve = twist - (((twist | band) ^ twist & 0x187) - (Integer.highestOneBit(seed) ^ 0x217ef45a));
    int acc = 561968218 + (seed ^ curve);
    for (int i = 0; i < 3; i++) {
      // At i = 0 the shift is zero and curve is compared as a signed int; at i = 1 and 2 the
      // unsigned shift clears the sign bit, so those comparisons see a non-negative curve.
      if (curve >>> (i & 0x1f) >= band) {
        acc ^= (seed | acc) ^ acc & 0x249;
      } else {
        curve -= (acc >> (seed & 0x1f)) - (curve + i);
      }
    }
    // Parsed as (rotateLeft(acc, 11) - band) ^ curve.
    return Integer.rotateLeft(acc, 11) - band ^ curve;
  }

  /**
   * Runs four fold rounds and then two additive rounds on acc, and XORs in a tail built from the
   * highest set bit of value. A value of 0 contributes 0 through highestOneBit.
   */
  public int finalizeInt(int value) {
    int mixed = seed ^ value;
    int lane = Integer.reverseBytes(mixed) ^ 0x217ef213;
    int fold = mixed ^ (mixed + lane) * 353 + (lane ^ value);
    // lane - (c + lane) cancels to -c, so drift is the negated constant whatever the input.
    int drift = lane - (561967635 + lane);
    int acc = drift - (drift ^ value);
    int i = 4;
    do {
      // Each round replaces acc with (acc ^ fold) - (fold - constant). i counts 4, 3, 2, 1, so
      // there are four rounds with fold fixed.
      acc = (acc ^ fold) - (fold - 561967635);
    } while (--i > 0);
    int tail = Integer.highestOneBit(value) ^ acc ^ fold;
    for (int j = 0; j < 2; j++) {
      // Two rounds. Each adds a product of the constant plus tail, then subtracts seed + acc,
      // using acc as left by the previous round.
      acc += (561967635 + tail) * 281 - (seed + acc);
    }
    return tail ^ Integer.rotateLeft(561967635, 24) ^ acc;
  }

  /**
   * Passes value through mixInt of a newly created HashMixer3 first, then scrambles that result
   * with seed. The output depends on both that call and this object's seed.
   */
  public int mixWithKey(int value) {
    int base = new HashMixer3().mixInt(value);
    int mixed = seed ^ base;
    int reversed = Integer.reverse(mixed);
    int lift = 561967771;
    int skew = reversed ^ 0x217ef29b;
    int i = 2;
    // Two rounds (i = 2, 1). skew is updated first and lift then reads the new skew, so swapping
    // the two lines changes the result.
    do {
      skew -= (lift | mixed) ^ lift & 0x199;
      lift -= Integer.rotateLeft(mixed, lift & 0x1f) + (skew + mixed) * 903;
    } while (--i > 0);
    int local = seed;
    // Parsed with + above ^ above |. The two products at 697 and 293 are XORed, and the rotation
    // of lift by seed's low five bits is XORed onto skew's sum.
    int acc = (skew + ((lift + mixed) * 697 ^ (mixed + base) * 293)
        ^ (Integer.rotateLeft(lift, local & 0x1f) ^ ((lift | local) ^ lift & 0x42)))
        + (lift ^ base ^ (Integer.lowestOneBit(base) ^ lift));
    for (int k = 4; k > 0; k--) {
      // The shift distance comes from base's low five bits and stays fixed across all four rounds,
      // while mixed is rewritten each round; parsed as mixed ^ (acc >>> (base & 0x1f)).
      int step = mixed ^ acc >>> (base & 0x1f);
      mixed = step - (acc ^ step);
    }
    int tail = lift - Integer.rotateLeft(mixed, mixed & 0x1f);
    // Parsed as (rotateLeft((mixed - tail) ^ tail, 25) + acc) ^ mixed.
    return Integer.rotateLeft(mixed - tail ^ tail, 25) + acc ^ mixed;
  }

  /**
   * Counts the first 32 strings after trimming, but each key also gets a hex suffix from a running
   * value. Equal strings therefore share an entry only when their suffixes also match.
   * LinkedHashMap keeps keys in first-seen order.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int base = seed;
    int keyA = Integer.reverse(base) ^ 0x217ef4b1;
    int max = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < max; i++) {
      String entry = values[i];
      // A null entry hashes as 0 and contributes an empty string ahead of its suffix.
      int hash = entry == null ? 0 : entry.hashCode();
      // simVals[2] is zero, so its round rotates the constant by 0 and subtracts it unrotated.
      int[] simVals = { seed * base, base * hash, 0, base * 561968305 };
      for (int j = 0; j < 4; j++) {
        base += seed * keyA - Integer.rotateRight(561968305, simVals[j] & 0x1f);
      }
      Integer.bitCount(hash);
      // keyA is rebuilt from this entry's hash alone, so the previous keyA only reaches later
      // entries through base.
      keyA = Integer.reverse(hash) ^ 0x217ef4b1;
      String key = (entry == null ? "" : entry.trim())
          + Integer.toHexString((Integer.rotateLeft(561968305, 9) + keyA ^ base) & 0x1f);
      // merge stores 1 for a new key and adds 1 to an existing count.
      counts.merge(key, 1, (x, y) -> x + y);
    }
    return counts;
  }

  /**
   * Builds a new map whose keys are prefix, then the original key, then a hex suffix from state
   * that advances per entry. Values are converted with String.valueOf. Because the state follows
   * the source's iteration order, the same entries in another order get different suffixes.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
    int base = seed;
    int swapped = Integer.reverseBytes(base);
    int flag = 561967715;
    int lane = swapped ^ 0x217ef263;
    Map<String, String> out = new LinkedHashMap<>();
    // A null source gives an empty map; a null prefix below reads as empty.
    if (source == null) return out;
    String tag = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : source.entrySet()) {
      // String.valueOf turns a null key into the text null, so hashCode below is never called on
      // null.
      String key = String.valueOf(entry.getKey());
      int refine = key.hashCode();
      // flag | flag is flag, so this is ((flag & 0x32d) ^ flag) + (base >>> (base & 0x1f)).
      flag = (flag & 0x32d ^ (flag | flag)) + (base >>> (base & 0x1f));
      int mix = base ^ (Integer.lowestOneBit(flag) ^ flag) + ((refine | flag) ^ flag & 0x361);
      for (int i = 0; i < 3; i++) {
        // lane ^ i equals i only when lane is zero, so the else branch runs only while lane is 0.
        if ((lane ^ i) != i) {
          mix += lane * flag;
        } else {
          lane -= Integer.rotateRight(flag, mix & 0x1f) + (flag ^ lane);
        }
      }
      base = (mix + seed) * 643 ^ lane * lane;
      // toHexString writes negative ints as eight hex digits of their two's complement, so the
      // suffix is 1 to 8 characters.
      String tag2 = tag + key + Integer.toHexString(Integer.rotateLeft(flag, 25) ^ base ^ lane);
      // If two entries produce the same final key, put keeps the later value.
      out.put(tag2, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Counts the first 32 trimmed strings under keys that carry a 5-bit hex suffix from running
   * state, keeping first-seen order. Null items count under an empty string plus suffix.
   */
  public Map<String, Integer> countTrimmedStrings(String[] items) {
    int base = seed;
    int reversed = Integer.reverse(base);
    int count = 561967908;
    int lane = reversed ^ 0x217ef324;
    int max = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> totals = new LinkedHashMap<>();
    for (int i = 0; i < max; i++) {
      String item = items[i];
      int hash = lane ^ Integer.reverseBytes(item == null ? 0 : item.hashCode());
      int offset = count - seed;
      int mix = Integer.bitCount(hash) ^ base ^ offset;
      base -= count + mix + ((seed | base) ^ base & 0x2e9);
      int j = 4;
      do {
        // count - (base - base) leaves count as it is, so the four rounds take 2 * count from mix
        // four times, 8 * count in all.
        mix -= count + count;
        count -= base - base;
      } while (--j > 0);
      // With mix - mix being 0, the expression is mix - (0 ^ (mix - base)), which equals base.
      lane = mix - (mix - mix ^ mix - base);
      // count becomes count ^ (2 * count), with wrapping.
      count ^= count + count;
      String key = (item == null ? "" : item.trim())
          + Integer.toHexString((Integer.rotateLeft(count, 11) - lane ^ base) & 0x1f);
      totals.merge(key, 1, (x, y) -> x + y);
    }
    return totals;
  }

  /**
   * Hashes at most 16 rows and the first 16 cells of each row into a long. The lower 32 bits are
   * tail; the upper 32 bits mix tail, base and lane. Short rows are read only up to their own
   * length.
   */
  public long hashMatrix(int[][] matrix) {
    int base = seed;
    int reversed = Integer.reverse(base);
    int tail = 561968136;
    int lane = reversed ^ 0x217ef408;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      // A null row is skipped without touching the state, so a matrix {null, r} hashes the same as
      // {r}.
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int value = matrix[i][j];
        tail -= Integer.reverseBytes(base) ^ base;
        int k = 2;
        do {
          // seed * base wraps, so the comparison uses the overflowed product.
          if (seed * base <= base) {
            base = tail + value;
          } else {
            // base - base ^ x is 0 ^ x, so base becomes base ^ reverseBytes(tail) ^ tail.
            base ^= base - base ^ (Integer.reverseBytes(tail) ^ tail);
          }
        } while (--k > 0);
        int next = lane - (Integer.bitCount(tail) ^ tail);
        base += base >> (value & 0x1f);
        lane = next ^ seed + tail;
      }
    }
    // The int is sign-extended when cast to long, but shifting left by 32 pushes those extension
    // bits out, leaving the int alone in the upper half.
    long upper = (long) (Integer.rotateLeft(tail, 29) ^ base ^ lane) << 32;
    // Masking stops a negative tail from filling the upper 32 bits through sign extension before
    // the XOR.
    long lower = tail & 0xffffffffL;
    return upper ^ lower;
  }

  /**
   * Produces one output byte for each of the first 32 input bytes from state started at key ^
   * seed. Each input byte steers the state through the switch, so an output byte depends on all
   * earlier inputs. A null array gives an empty result.
   */
  public byte[] xorBytes(byte[] data, int key) {
    int base = key ^ seed;
    int reversed = Integer.reverse(base);
    int folded = 561968124;
    int mask = reversed ^ 0x217ef3fc;
    int length = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[length];
    for (int i = 0; i < length; i++) {
      byte current = data[i];
      int step = folded - (base + mask + (mask ^ base));
      int flip = Integer.reverse(step) ^ base;
      int local = seed;
      base -= flip ^ (mask ^ local);
      int mix = step - (base ^ step);
      // A negative byte is sign-extended to int before masking, so -1 & 0x1f is 31 and the shift
      // is 31.
      switch (mix >>> (current & 0x1f) & 3) {
        case 0:
          // Integer.reverse gets the sign-extended byte, so a negative byte puts ones in the low
          // 24 bits after reversal.
          mask -= Integer.reverse(current) ^ mask;
          break;
        case 1:
          // base ^ base ^ mix is mix, so base is replaced by mix.
          base ^= base ^ mix;
          break;
        case 2: {
          int low = Integer.lowestOneBit(local) ^ base;
          base = base + seed ^ low;
          break;
        }
        default:
          mix ^= (mask | base) ^ mask & 0xe3;
          break;
      }
      folded = mix - mix * mask;
      // The cast keeps only the low 8 bits of the int.
      out[i] = (byte) (Integer.rotateLeft(folded, 17) ^ base ^ mask);
    }
    return out;
  }

  /**
   * Builds a weighted histogram over 8 slots from the first 64 characters. Slot and weight come
   * from running state, and a character enters that state only through the shift amount in next.
   */
  public int[] histogramChars(String input) {
    int lane = seed;
    int bitCount = Integer.bitCount(lane);
    int span = 561967843;
    int phase = bitCount ^ 0x217ef2e3;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    int[] counts = new int[8];
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      // lane | lane is lane, so the inner term is lane ^ (lane & 0x315).
      int fold = phase ^ (lane ^ phase ^ ((lane | lane) ^ lane & 0x315));
      int mix = fold ^ lane + lane - Integer.rotateRight(fold, seed & 0x1f);
      for (int j = 0; j < 3; j++) {
        lane += mix * mix;
        span ^= mix << (mix & 0x1f);
      }
      lane ^= seed + lane;
      int next = span - (lane >> (ch & 0x1f) ^ span << (span & 0x1f));
      phase = mix ^ next;
      span = next - (lane + lane) * 555;
      int index = (Integer.rotateLeft(span, 29) ^ lane ^ phase) & 0x7fffffff;
      // Weight is 1..4 from phase's low two bits, and index % 8 is 0..7 because index was masked
      // non-negative.
      counts[index % 8] += (phase & 3) + 1;
    }
    return counts;
  }

  /**
   * Scans the first 32 values and returns the last index whose derived code equals target, or -1
   * when there is none or the array is null or empty.
   */
  public int findLastMatch(int[] values, int target) {
    int marker = seed ^ target;
    int bitCount = Integer.bitCount(marker);
    int weight = 561967858;
    int context = bitCount ^ 0x217ef2f2;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < count; i++) {
      int candidate = values[i];
      switch ((weight ^ context) & 3) {
        case 0:
          marker += (Integer.lowestOneBit(candidate) ^ marker) + Integer.rotateLeft(context, candidate & 0x1f);
          break;
        case 1:
          marker ^= Integer.rotateRight(context, marker & 0x1f);
          break;
        case 2:
          weight -= context;
          break;
        default:
          context ^= (weight | weight) ^ weight & 0xeb ^ (weight + marker) * 385;
          break;
      }
      // weight - weight is zero, so context becomes the negation of the bracketed expression,
      // which XORs in the candidate's bytes reversed.
      context = weight - weight - (context
          - (Integer.highestOneBit(weight) ^ marker ^ marker >> (marker & 0x1f))
          ^ Integer.reverseBytes(candidate));
      // marker drops by seed + weight every step, whichever case ran above.
      marker -= seed + weight;
      int pulse = Integer.rotateLeft(weight, 10) - context;
      int mix = pulse ^ marker;
      // target is compared with pulse ^ marker, built from state only; a later hit overwrites an
      // earlier one.
      if (mix == target) found = i;
    }
    return found;
  }

  /**
   * Reads the first 64 characters from last to first and cuts them into pieces wherever the state
   * test says so. Joined in order, the pieces spell that prefix reversed; for example, abc gives
   * pieces that join to cba. A null or empty input gives an empty list.
   */
  public List<String> chunkReversed(String input) {
    int base = seed;
    int bitCount = Integer.bitCount(base);
    int count = 561968562;
    int lane = bitCount ^ 0x217ef5b2;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      // rating depends on base from the previous character, so each step's mixing is tied to what
      // came before.
      int rating = (base + ch) * 383;
      for (int j = 0; j < 4; j++) {
        if ((lane + j) * 497 == lane) {
          count = (lane + lane) * 549;
        } else {
          count += Integer.bitCount(count) ^ count ^ rating - j;
        }
      }
      int mix = rating - (count ^ ch);
      for (int k = 2; k > 0; k--) {
        // Evaluates as (test >= lane) ? mix * lane : (mix ^ count ^ (lane - lane)), and lane -
        // lane is 0, so the second arm is mix ^ count.
        lane += ((seed | lane) ^ lane & 0x2a2) >= lane ? mix * lane : mix ^ count ^ lane - lane;
      }
      int local = seed;
      int fold = count * lane - (mix + local);
      base = fold * local ^ ((local | count) ^ count & 0xfc) ^ fold;
      buffer.append(ch);
      // A cut falls after this character when the low three bits are zero. The buffer is then
      // replaced, not cleared, so the string already added is not affected.
      if (((Integer.rotateLeft(count, 16) + lane ^ base) & 7) == 0) {
        out.add(buffer.toString());
        buffer = new StringBuilder();
      }
    }
    // Flushes the characters after the last cut, so no character is dropped and no empty piece is
    // added.
    if (buffer.length() > 0) out.add(buffer.toString());
    return out;
  }

  /**
   * Folds the first 64 characters, read from last to first, into one int. The starting state is
   * offset ^ seed, and anchor, drift and state are carried across characters.
   */
  public int mixReversedString(String input, int offset) {
    int state = offset ^ seed;
    int bitCount = Integer.bitCount(state);
    int anchor = 561968310;
    int drift = bitCount ^ 0x217ef4b6;
    String source = input == null ? "" : input;
    int limit = Math.min(source.length(), 64);
    for (int i = 0; i < limit; i++) {
      char ch = source.charAt(limit - 1 - i);
      int bias = state + ch;
      int spread = (anchor ^ Integer.bitCount(seed)) - state * state;
      // Shifting state right by its own low five bits keeps the sign, so a negative state gives a
      // negative twist.
      int twist = state >> (state & 0x1f);
      int fold = drift ^ bias ^ (state + spread ^ twist);
      int mix = fold + (ch * state ^ state >>> (fold & 0x1f));
      anchor = spread + Integer.rotateRight(mix, spread & 0x1f);
      int churn = mix ^ bias + twist;
      for (int j = 0; j < 4; j++) {
        // anchor - anchor ^ y is 0 ^ y, so state is XORed with churn ^ (churn & 0x2c1), which is
        // churn with the 0x2c1 bits cleared.
        state ^= anchor - anchor ^ ((churn | churn) ^ churn & 0x2c1);
        churn ^= seed * anchor ^ anchor + churn;
      }
      drift = churn + ((churn ^ state) - (Integer.reverseBytes(churn) ^ churn));
    }
    // Parsed as (rotateLeft(anchor, 26) + drift) ^ state.
    return Integer.rotateLeft(anchor, 26) + drift ^ state;
  }

  /**
   * Hashes the first 32 longs, read from the last of them back to the first. Each long is folded
   * to 32 bits before mixing, and the returned long has count in its lower 32 bits.
   */
  public long hashLongs(long[] values) {
    int base = seed;
    int bitCount = Integer.bitCount(base);
    int count = 561967917;
    int lane = bitCount ^ 0x217ef32d;
    int size = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < size; i++) {
      long current = values[size - 1 - i];
      // XORs the two halves; for example, 0x0000000100000002 gives 1 ^ 2 = 3.
      int fold = (int) (current ^ current >>> 32);
      int mix = lane ^ (lane ^ fold) - (base >>> (lane & 0x1f));
      count -= (mix >>> (mix & 0x1f)) + (count + fold) * 911;
      for (int k = 3; k > 0; k--) {
        // (count | count) ^ count & 0x328 is count ^ (count & 0x328), compared as a signed int
        // against base.
        if (((count | count) ^ count & 0x328) <= base) {
          base = Integer.rotateLeft(mix, fold & 0x1f) - Integer.rotateRight(mix, count & 0x1f);
        } else {
          mix ^= count + (k - 1) - mix * mix;
        }
      }
      int i2 = 4;
      do {
        if (seed * count < mix) {
          // base ^ base is zero, so base is XORed with reverseBytes(count) ^ count.
          base ^= Integer.reverseBytes(count) ^ count ^ (base ^ base);
        } else {
          count = mix * base + (mix - base);
        }
      } while (--i2 > 0);
      lane = ((count | mix - (mix - base)) ^ count & 0x9a) - (base + base);
      base ^= count - lane;
    }
    // The shift binds before ^ and & binds before ^, so this is ((long) hi << 32) ^ (count &
    // 0xffffffffL).
    return (long) (Integer.rotateLeft(count, 4) ^ base ^ lane) << 32 ^ count & 0xffffffffL;
  }

  /**
   * Reads the first 64 characters from last to first and cuts a piece whenever the low bit of the
   * test value is zero. The pieces, in order, spell the reversed prefix; empty input gives an
   * empty array.
   */
  public String[] splitParityChunks(String input) {
    int reversed = Integer.reverse(seed);
    int veil = 561967901;
    int lane = reversed ^ 0x217ef31d;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      int base = seed;
      int probe = lane >>> (base & 0x1f) ^ (veil ^ lane);
      // lane - lane is zero for any lane, so zero is 0.
      int zero = lane - lane;
      int flip = probe - ((probe >> (base & 0x1f)) - zero);
      veil ^= lane - flip;
      int mix = Integer.reverse(base) ^ veil ^ flip;
      for (int j = 0; j < 3; j++) {
        // lane is shifted right by 0, 1 and 2 and compared signed with 27, so a negative lane
        // always takes the else branch.
        if (lane >> (j & 0x1f) > 27) {
          veil *= lane;
        } else {
          mix = zero - veil * j;
        }
      }
      int pulse = mix - veil * ch;
      if (Integer.rotateLeft(lane, ch & 0x1f) > pulse) {
        pulse ^= pulse * pulse - Integer.rotateLeft(pulse, lane & 0x1f);
        lane += (veil | pulse) ^ veil & 0x2a0;
      } else {
        lane -= (lane + veil) * 921;
      }
      buffer.append(ch);
      // Only the low bit is tested, so roughly a cut after half of the characters is possible; a
      // piece may be a single character.
      if (((Integer.rotateLeft(veil, 19) + lane ^ pulse) & 1) == 0) {
        out.add(buffer.toString());
        buffer = new StringBuilder();
      }
    }
    if (buffer.length() > 0) out.add(buffer.toString());
    // toArray with a zero-length array returns a new array sized to the list.
    return out.toArray(new String[0]);
  }

  /**
   * Groups up to 32 values into buckets 0..5, reading them from last to first, and stores value ^
   * mix instead of the value itself. LinkedHashMap orders buckets by first use.
   */
  public Map<Integer, List<Integer>> bucketByModSix(int[] values) {
    int state = seed;
    Integer.reverseBytes(state);
    int size = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < size; i++) {
      int value = values[size - 1 - i];
      int stride = (state + 561968125) * 347;
      int sway = stride ^ ((stride | stride) ^ stride & 0xf4 ^ 561968125 - value);
      for (int j = 0; j < 4; j++) {
        // The first branch runs only when state is exactly 1123936250; any other state adds sway
        // minus the constant to state.
        if (1123936250 == state) {
          sway -= seed ^ 0x217ef3fd;
        } else {
          state += sway - 561968125;
        }
      }
      // Two step values: the constant rotated by state's low five bits, and the wrapped product
      // seed * constant.
      int[] steps = { Integer.rotateRight(561968125, state & 0x1f), seed * 561968125 };
      for (int j = 0; j < 2; j++) {
        int t = steps[j];
        sway += ((state | t) ^ state & 0x208) + Integer.rotateRight(561968125, t & 0x1f);
      }
      state -= (state + 561968125) * 911;
      int fold = sway - ((sway + state) * 295 - Integer.rotateRight(sway, state & 0x1f));
      int mix = fold ^ Integer.lowestOneBit(state) ^ fold - state;
      // Masking makes the value non-negative, so % 6 gives 0..5; for example, 13 gives bucket 1.
      int bucket = ((Integer.rotateLeft(561968125, 24) - mix ^ state) & 0x7fffffff) % 6;
      // A bucket's list is created on first use; later values for it are appended in the order
      // they are read.
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(value ^ mix);
    }
    return buckets;
  }

  /**
   * Runs two rounds (left = 1, then 0) that update mask or mix, then combines mask, veil and value
   * * veil. veil is set once from the reversed input and keeps that value through the rest of the
   * method.
   */
  public int mixTail(int value) {
    int mix = seed ^ value;
    int reversed = Integer.reverse(mix);
    int mask = 561968604;
    int veil = reversed ^ 0x217ef5dc;
    for (int i = 2; i > 0; i--) {
      int left = i - 1;
      // Parsed as (mask | left) ^ (mask & 0x2c1), compared against mask.
      if (((mask | left) ^ mask & 0x2c1) != mask) {
        mask = ((mix | mask) ^ mix & 0x283) - (veil << (mask & 0x1f));
      } else {
        mix -= Integer.rotateRight(veil, left & 0x1f) ^ ((seed | mask) ^ mask & 0x3d6);
      }
    }
    Integer.reverse(veil);
    Integer.rotateRight(mask, seed & 0x1f);
    Integer.reverse(mask);
    // value * veil wraps; value enters here directly as well as through veil.
    int wobble = (Integer.reverseBytes(veil) ^ veil) + value * veil;
    // Parsed as (rotateLeft(mask, 12) - veil) ^ wobble.
    return Integer.rotateLeft(mask, 12) - veil ^ wobble;
  }

  /**
   * Builds a new map whose keys are prefix, then the original key, then a hex suffix from state
   * carried across entries in iteration order. Values go through String.valueOf.
   */
  public Map<String, String> prefixMapValues(Map<String, String> source, String prefix) {
    int base = seed;
    int reversed = Integer.reverse(base);
    int span = 561967661;
    int lane = reversed ^ 0x217ef22d;
    Map<String, String> out = new LinkedHashMap<>();
    if (source == null) return out;
    String tag = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : source.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int refine = key.hashCode();
      int count;
      // lane * base is a wrapped product compared with the key's hash code.
      if (lane * base != refine) {
        count = span ^ Integer.reverse(seed);
        base ^= Integer.lowestOneBit(lane) ^ lane;
      } else {
        count = span + ((Integer.bitCount(base) ^ span) - (span ^ span));
      }
      // base - (base - refine) cancels to refine, so fold is lane + count + refine with wrapping.
      int fold = lane + (count + base - (base - refine));
      int mix = fold + (Integer.reverse(fold) ^ fold);
      switch (count * mix & 3) {
        case 0:
          base ^= ((base | mix) ^ base & 0x35) + Integer.rotateLeft(mix, refine & 0x1f);
          break;
        case 1:
          mix ^= base * mix;
          break;
        case 2:
          base -= (mix | count) ^ mix & 0x2b7 ^ (mix + count) * 317;
          break;
        case 3:
          count += (refine | count) ^ count & 0x32c ^ base + refine;
          break;
        default:
          mix += ((base | mix) ^ base & 0x10d) + (Integer.bitCount(refine) ^ count);
          break;
      }
      int churn = mix ^ mix * count;
      lane = churn - ((Integer.lowestOneBit(base) ^ count) + Integer.rotateRight(count, churn & 0x1f));
      // base ^ base is zero, so span is 0 after the first entry; rotateLeft(0, 19) is 0, and the
      // suffix comes from lane ^ base.
      span = base ^ base;
      String key2 = tag + key + Integer.toHexString(Integer.rotateLeft(span, 19) + lane ^ base);
      // Duplicate final keys keep the later value; a null value is stored as the text null.
      out.put(key2, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Multiplies each of the first 32 values by a factor in 1..128 and divides by |wobble| + 1. Both
   * are positive, so signs are kept, zero stays zero, NaN stays NaN and infinities stay infinite.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int drift = 561968557;
    int wobble = reversed ^ 0x217ef5ad;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      // Casting to int keeps the low 32 bits of the IEEE 754 pattern; 1.0 has all-zero low bits
      // and gives 0.
      int bits = (int) Double.doubleToLongBits(values[i]);
      for (int j = 0; j < 3; j++) {
        wobble -= Integer.rotateRight(wobble, seed & 0x1f);
        drift -= wobble ^ state;
      }
      // empty rounds
      for (int j = 0; j < 3; j++) {}
      // drift ^ (drift ^ state) is state, so wobble becomes reverse(state) ^ state.
      wobble = Integer.reverse(state) ^ drift ^ (drift ^ state);
      state = drift - wobble ^ (Integer.bitCount(state) ^ wobble) + (state - bits);
      // Example: a masked value of 3 gives factor 4.0 and wobble -7 gives divisor 8.0, so the
      // input is halved. As a double, Integer.MIN_VALUE's absolute value is 2147483648.0, so the
      // divisor stays positive.
      out[i] = values[i] * (((Integer.rotateLeft(drift, 12) - wobble ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) wobble) + 1.0);
    }
    return out;
  }

  /**
   * Scales each of the first 32 values by a factor in 1..128 over |wobble| + 1. The state is
   * carried across elements and also reads each value's low 32 bits.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int drift = 561967698;
    int wobble = bitCount ^ 0x217ef252;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int mix = drift + ((drift << (drift & 0x1f)) - (Integer.reverse(drift) ^ drift));
      int fold = state ^ (state >>> (seed & 0x1f) ^ (Integer.bitCount(bits) ^ state));
      // fold - fold is zero, so drift simply becomes mix.
      drift = mix + (fold - fold);
      int k = 2;
      do {
        if (seed * drift < drift) {
          wobble += (wobble + bits) * 771;
        } else {
          fold -= Integer.highestOneBit(drift) ^ drift;
        }
      } while (--k > 0);
      // The shift amount is the low five bits of the value's low word, and the product fold *
      // wobble wraps.
      wobble ^= (fold >> (bits & 0x1f)) - fold * wobble;
      for (int n = 1; n > 0; n--) {
        int left = n - 1;
        if (drift + left != drift) {
          fold -= drift - bits - (drift + drift);
        } else {
          drift += (wobble << (wobble & 0x1f)) - (drift ^ wobble);
        }
      }
      // wobble - wobble is zero, so state is fold ^ 0, which is fold.
      state = fold ^ wobble - wobble;
      out[i] = values[i] * (((Integer.rotateLeft(drift, 17) + wobble ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) wobble) + 1.0);
    }
    return out;
  }

  /**
   * Combines a, b and seed. A two-round loop sets flow from weight * a, and three rounds lower
   * weight by (fold + weight) * 357 with wrapping.
   */
  public int mixPairAlt(int a, int b) {
    int mix = b ^ a ^ seed;
    int reversed = Integer.reverse(mix);
    int flow = 561968543;
    int weight = reversed ^ 0x217ef59f;
    int fold = mix - ((561968543 + weight) * 183 - (mix ^ weight));
    int i = 2;
    do {
      // Compares a wrapped product with i, for i = 2 and then 1.
      if ((fold + i) * 163 != i) {
        flow ^= weight * a;
      } else {
        flow -= (flow | weight) ^ flow & 0x1fb;
      }
    } while (--i > 0);
    Integer.rotateLeft(weight, seed & 0x1f);
    for (int j = 0; j < 3; j++) {
      weight -= (fold + weight) * 357;
    }
    int tail = weight - (Integer.highestOneBit(flow) ^ flow);
    int sum = fold + (a + tail + (tail ^ fold));
    int result = sum - seed * tail;
    // Parsed as (rotateLeft(flow + ((flow | sum) ^ (flow & 0x16b)), 12) - tail) ^ result.
    return Integer.rotateLeft(flow + ((flow | sum) ^ flow & 0x16b), 12) - tail ^ result;
  }

  /**
   * Returns min(max(value, 0), 64) longs: zero or a negative value gives an empty list and 100
   * gives 64. The lower 32 bits of each long equal that step's key.
   */
  public List<Long> expandToLongs(int value) {
    int base = seed ^ value;
    int swapped = Integer.reverseBytes(base);
    int key = 561968596;
    int mask = swapped ^ 0x217ef5d4;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, value));
    for (int i = 0; i < count; i++) {
      // remaining counts down from count - 1 to 0 and feeds both key and mask.
      int remaining = count - 1 - i;
      int step = base + (base - key) - mask;
      key = step + remaining;
      int rotated = Integer.rotateRight(key, mask & 0x1f);
      int local = seed;
      int mix = mask ^ rotated - (mask + local) * 203;
      base = step - (step << (key & 0x1f)) + (Integer.reverseBytes(local) ^ mix);
      mask = mix & 0xfb ^ (remaining | mix);
      // Parsed as ((long) hi << 32) ^ (key & 0xffffffffL); the shifted part has zero low bits, so
      // key lands intact in the lower half.
      out.add((long) (Integer.rotateLeft(key, 1) ^ base ^ mask) << 32 ^ key & 0xffffffffL);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 values whose code equals target, or -1. Unlike the
   * other index scans, the code also XORs in the candidate itself.
   */
  public int findMatchIndex(int[] values, int target) {
    int anchor = seed ^ target;
    Integer.bitCount(anchor);
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    int drift = 561967991;
    for (int i = 0; i < count; i++) {
      int candidate = values[i];
      int product = anchor * candidate;
      // Four rounds with left = 3, 2, 1, 0; product * base wraps before the signed comparison with
      // drift.
      for (int j = 4; j > 0; j--) {
        int left = j - 1;
        int base = seed;
        if (product * base >= drift) {
          anchor ^= drift * drift;
        } else {
          product ^= (product >>> (left & 0x1f)) - Integer.rotateLeft(anchor, base & 0x1f);
        }
      }
      anchor += product * product;
      // 0x2c has its two lowest bits clear and anchor | anchor is anchor, so the selector reduces
      // to anchor & 3.
      switch (((anchor | anchor) ^ anchor & 0x2c) & 3) {
        case 0:
          // anchor - anchor is zero, so drift grows by 0 ^ (product << (anchor & 0x1f)).
          drift += anchor - anchor ^ product << (anchor & 0x1f);
          break;
        case 1:
          anchor -= Integer.highestOneBit(product) ^ anchor;
          break;
        default:
          product -= (product << (product & 0x1f)) + (anchor + anchor);
          break;
      }
      // anchor appears twice in the XOR and cancels, so the code is candidate ^ product ^
      // rotateLeft(drift, 5).
      if ((candidate ^ anchor ^ product ^ (Integer.rotateLeft(drift, 5) ^ anchor)) == target) found = i;
    }
    return found;
  }

  /**
   * Cuts the first 64 characters, in their own order, into pieces wherever the low two bits of the
   * test value are zero. The pieces join back to that prefix, and empty input gives an empty
   * array.
   */
  public String[] splitChunks(String text) {
    int lane = seed;
    int bitCount = Integer.bitCount(lane);
    int thread = 561967933;
    int shimmer = bitCount ^ 0x217ef33d;
    String value = text == null ? "" : text;
    int limit = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = value.charAt(i);
      int step = shimmer - thread * ch;
      // lane | lane is lane, so this adds lane with bit 8 cleared to lane.
      lane += (lane | lane) ^ lane & 0x100;
      // step ^ step is zero, so mix is step - 2 * step, which is -step with wrapping.
      int mix = step - ((step ^ step) + (step + step));
      thread ^= (mix ^ lane) + seed * mix;
      switch (thread - thread & 3) {
        case 0:
          lane += Integer.reverseBytes(ch) ^ thread;
          break;
        case 1:
          lane ^= Integer.rotateRight(mix, lane & 0x1f) + (Integer.reverseBytes(thread) ^ lane);
          break;
        case 2:
          thread ^= Integer.reverse(thread) ^ mix ^ Integer.rotateRight(mix, mix & 0x1f);
          break;
        case 3:
          mix -= Integer.rotateRight(mix, ch & 0x1f);
          break;
        default:
          mix += lane << (mix & 0x1f);
          break;
      }
      shimmer = mix - (Integer.rotateRight(lane, ch & 0x1f) + (seed + lane));
      buffer.append(ch);
      // A cut falls after this character when the low two bits of the test value are both zero.
      if (((Integer.rotateLeft(thread, 17) ^ lane ^ shimmer) & 3) == 0) {
        out.add(buffer.toString());
        buffer = new StringBuilder();
      }
    }
    if (buffer.length() > 0) out.add(buffer.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Folds the first 64 characters, in order, into one int starting from offset ^ seed. drift and
   * state are rebuilt on every character from squares and shifts.
   */
  public int mixStringAlt(String input, int offset) {
    int state = offset ^ seed;
    int bitCount = Integer.bitCount(state);
    int drift = 561967870;
    int mix = bitCount ^ 0x217ef2fe;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      int fold = state - (drift + ch) * 167;
      int lane = drift - (Integer.lowestOneBit(ch) ^ mix);
      int twist = fold ^ fold - ch;
      drift = lane - (lane + lane + Integer.rotateLeft(mix, seed & 0x1f));
      // Three rounds: drift becomes twist squared with wrapping, then twist drops by drift shifted
      // right unsigned by mix's low five bits.
      for (int j = 0; j < 3; j++) {
        drift = twist * twist;
        twist -= drift >>> (mix & 0x1f);
      }
      // The left shift can push all set bits out; a twist whose low five bits are 31 keeps only
      // drift's lowest bit, now in the sign position.
      state = drift << (twist & 0x1f);
      int k = 4;
      do {
        // k takes 4, 3, 2, 1, and state * mix is a wrapped product compared with k.
        if (state * mix != k) {
          drift -= (state >>> (ch & 0x1f)) + (drift ^ mix);
        } else {
          drift ^= (seed | state) ^ state & 0x334 ^ state << (mix & 0x1f);
        }
      } while (--k > 0);
    }
    // Parsed as (rotateLeft(drift, 5) - mix) ^ state.
    return Integer.rotateLeft(drift, 5) - mix ^ state;
  }

  /**
   * Returns the last index among the first 32 values whose state-built code equals target, or -1.
   * The candidate enters the state only through case 3's shift amount.
   */
  public int lastMatchIndex(int[] values, int target) {
    int mix = seed ^ target;
    int reversed = Integer.reverse(mix);
    int sway = 561968403;
    int anchor = reversed ^ 0x217ef513;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < count; i++) {
      int candidate = values[i];
      switch (anchor + mix & 3) {
        case 0:
          sway ^= Integer.rotateRight(sway, anchor & 0x1f) + anchor * mix;
          break;
        case 1:
          sway += (mix ^ sway) + (mix >> (anchor & 0x1f));
          break;
        case 2:
          sway ^= anchor - anchor ^ ((seed | anchor) ^ anchor & 0x34c);
          break;
        case 3:
          sway -= (sway + sway) * 873 + (sway >> (candidate & 0x1f));
          break;
        default:
          anchor *= seed;
          break;
      }
      // (anchor + anchor) * 289 wraps; fold uses mix from the previous step.
      int fold = mix + (anchor + anchor) * 289;
      int base = seed;
      anchor += (sway + base) * 911 - (fold << (anchor & 0x1f));
      // sway - sway is zero, so mix is (sway | base) ^ (sway & 0x2f1).
      mix = ((sway | base) ^ sway & 0x2f1) - (sway - sway);
      for (int j = 0; j < 2; j++) {
        if ((mix + anchor) * 289 == j) {
          mix += sway ^ mix;
        } else {
          anchor ^= (sway ^ anchor) + (mix + sway) * 27;
        }
      }
      // Parsed as rotateLeft(sway, 17) ^ mix ^ anchor compared with target.
      if ((Integer.rotateLeft(sway, 17) ^ mix ^ anchor) == target) found = i;
    }
    return found;
  }

  /**
   * Cuts the first 64 characters, in order, into pieces wherever bits 0 and 2 of the test value
   * are both zero. The pieces join back to the prefix.
   */
  public List<String> chunkByHash(String input) {
    int base = seed;
    int swapped = Integer.reverseBytes(base);
    int count = 561968041;
    int key = swapped ^ 0x217ef3a9;
    String text = input == null ? "" : input;
    int max = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < max; i++) {
      char ch = text.charAt(i);
      int product = base * count;
      int idx = count + (count * key - (product + count));
      Integer.reverse(key);
      for (int j = 0; j < 4; j++) {
        product ^= (product + key) * 135;
      }
      int use;
      if (product + idx != ch) {
        use = idx ^ product << (seed & 0x1f);
        // use ^ use is zero, so key drops by key ^ (key & 0x1e9).
        key -= ((key | key) ^ key & 0x1e9) + (use ^ use);
      } else {
        use = idx + (product - ch - (seed + idx) * 263);
      }
      key ^= use;
      // Parsed as product ^ ((product ^ key) + key * product).
      base = product ^ (product ^ key) + key * product;
      count = base - use;
      buffer.append(ch);
      // Mask 5 tests bits 0 and 2. A value ending in binary 010 gives a cut, while 001 or 100 does
      // not.
      if (((Integer.rotateLeft(count, 20) ^ base ^ key) & 5) == 0) {
        out.add(buffer.toString());
        buffer = new StringBuilder();
      }
    }
    if (buffer.length() > 0) out.add(buffer.toString());
    return out;
  }

  /**
   * Groups up to 32 values, in order, into buckets 0..6 and stores value ^ lane. TreeMap keeps
   * buckets in ascending key order.
   */
  public Map<Integer, List<Integer>> bucketByModSeven(int[] values) {
    int base = seed;
    int reversed = Integer.reverse(base);
    int flow = 561967871;
    int lane = reversed ^ 0x217ef2ff;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < count; i++) {
      int value = values[i];
      int product = base * flow - (base ^ flow);
      int fold = product + ((lane ^ product) - (product - flow));
      int mix = flow + ((lane + value) * 841 ^ fold << (fold & 0x1f));
      base = fold * lane;
      flow = mix - ((seed ^ mix) - (Integer.reverse(mix) ^ mix));
      for (int j = 0; j < 3; j++) {
        if ((Integer.highestOneBit(seed) ^ flow) > j) {
          // base - base is zero, so lane becomes 2 * lane + base with wrapping.
          lane += base - base + (base + lane);
        } else {
          flow += (Integer.highestOneBit(lane) ^ lane) - ((lane | flow) ^ lane & 0x64);
        }
      }
      // Parsed as ((rotateLeft(flow, 16) + lane) ^ base) masked non-negative, so % 7 is 0..6.
      int bucket = ((Integer.rotateLeft(flow, 16) + lane ^ base) & 0x7fffffff) % 7;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(value ^ lane);
    }
    return buckets;
  }

  /**
   * Maps each of the first 32 ints to one output int. base, key and stride carry over between
   * elements, so an output depends on every earlier input too.
   */
  public int[] transformInts(int[] values) {
    int base = seed;
    int swapped = Integer.reverseBytes(base);
    int stride = 561967799;
    int key = swapped ^ 0x217ef2b7;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int value = values[i];
      for (int j = 0; j < 2; j++) {
        base ^= Integer.rotateLeft(key, base & 0x1f);
      }
      // base becomes base - seed - (base ^ bitCount(base)) with wrapping.
      base = base - seed - (base ^ Integer.bitCount(base));
      int shift = base & 0x1f;
      int fold = stride - Integer.rotateRight(stride, shift);
      // Parsed as (key - value) ^ (value ^ base).
      key = key - value ^ (value ^ base);
      stride = fold + (fold << shift ^ Integer.rotateRight(base, seed & 0x1f));
      // Parsed as (rotateLeft(stride, 30) - key) ^ base.
      out[i] = Integer.rotateLeft(stride, 30) - key ^ base;
    }
    return out;
  }

  /**
   * Mixes a, b and seed into fold, bias and tail. It then computes the greatest common divisor of
   * two positive longs built from |a|, |b| and the low bytes of fold and tail, and XORs that
   * divisor with an int mix.
   */
  public long combineLongs(int a, int b) {
    int base = a ^ b ^ seed;
    int phase = Integer.reverseBytes(base) ^ 0x217ef401;
    int lane = phase + ((Integer.lowestOneBit(base) ^ phase) + (561968129 + a) * 945);
    int bias = lane ^ (Integer.lowestOneBit(a) ^ 0x217ef401) - (Integer.reverseBytes(lane) ^ base);
    int fold = base - ((base | bias) ^ base & 0x146);
    int twist;
    // fold + a wraps, so a large positive a can turn the sum negative and choose the else branch.
    if (fold + a > bias) {
      fold -= 0x217ef401 | a;
      twist = bias ^ a;
    } else {
      twist = ((bias | 0x217ef401) ^ bias & 0x288) - (561968129 << (bias & 0x1f));
    }
    int tail = 561968129 - twist;
    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding the
    // masked low byte plus 1 makes y and z at least 1, so the loop never takes a remainder by
    // zero.
    long y = Math.abs((long) a) + (fold & 0xff) + 1L;
    long z = Math.abs((long) b) + (tail & 0xff) + 1L;
    // greatest common divisor by Euclid's algorithm
    long v = z;
    long w = y;
    // Example with y = 12 and z = 18: (v, w) goes (18, 12), (12, 18), (6, 12), (0, 6), so g is 6.
    while (v != 0) {
      long tmp = v;
      v = w % v;
      w = tmp;
    }
    long g = w;
    // The int fold ^ (rotateLeft(tail, 18) + bias) is sign-extended to long before the XOR, so a
    // negative value sets all upper 32 bits.
    return g ^ (fold ^ Integer.rotateLeft(tail, 18) + bias);
  }

  /**
   * Maps each of the first 32 ints to an output int through stride and key carried between
   * elements, so outputs depend on earlier inputs as well.
   */
  public int[] mapIntsMixed(int[] values) {
    int reversed = Integer.reverse(seed);
    int stride = 561968392;
    int key = reversed ^ 0x217ef508;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int value = values[i];
      int spread = (key + value) * 663;
      stride ^= Integer.rotateLeft(spread, key & 0x1f);
      int base = seed;
      key = key + base + Integer.rotateLeft(stride, base & 0x1f);
      // Runs once; stride is updated first and key then reads the new stride.
      for (int j = 1; j > 0; j--) {
        stride = stride * seed - key * value;
        key ^= stride * stride + (key + key) * 281;
      }
      int shift = value & 0x1f;
      int mix = spread >>> shift ^ Integer.rotateRight(key, shift);
      // Parsed as (rotateLeft(stride, 9) + key) ^ (mix + ((key ^ mix) - value * stride)).
      out[i] = Integer.rotateLeft(stride, 9) + key ^ mix + ((key ^ mix) - value * stride);
    }
    return out;
  }

  /**
   * Scales each of the first 32 values by a factor in 1..128 over |key| + 1, with base, lane and
   * key carried across elements.
   */
  public double[] scaleDoublesMixed(double[] values) {
    int base = seed;
    int reversed = Integer.reverse(base);
    int lane = 561968398;
    int key = reversed ^ 0x217ef50e;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      double value = values[i];
      int bits = (int) Double.doubleToLongBits(value);
      // Parsed as key - ((key | bits) ^ (key & 0x3d9) ^ (base ^ lane)).
      int fold = key - ((key | bits) ^ key & 0x3d9 ^ (base ^ lane));
      int rotated = Integer.rotateLeft(fold, seed & 0x1f);
      key = fold ^ Integer.reverseBytes(fold) ^ rotated;
      switch (((key | lane) ^ key & 0x2ee) & 3) {
        case 0:
          lane ^= (Integer.highestOneBit(lane) ^ key) + (key ^ base);
          break;
        case 1:
          base ^= key + lane - Integer.rotateLeft(base, lane & 0x1f);
          break;
        case 2:
          base ^= (Integer.reverse(bits) ^ base) + (Integer.reverseBytes(seed) ^ key);
          break;
        default:
          base = lane - base + (lane + lane) * 757;
          break;
      }
      for (int j = 0; j < 3; j++) {
        // base += base + base triples base, so the three rounds multiply it by 27 with wrapping.
        base += base + base;
      }
      lane += Integer.reverseBytes(bits) ^ lane ^ lane * key;
      double factor = ((Integer.rotateLeft(lane, 20) + key ^ base) & 0x7f) + 1.0;
      // key may be Integer.MIN_VALUE; as a double its absolute value is 2147483648.0, so the
      // divisor is at least 1.
      double div = Math.abs((double) key) + 1.0;
      out[i] = value * factor / div;
    }
    return out;
  }

  /**
   * Combines a, b and seed. Two rounds grow flip from mix, and a tail rotates lane by a's low five
   * bits.
   */
  public int mixPairThird(int a, int b) {
    int combined = b ^ a ^ seed;
    int reversed = Integer.reverse(combined);
    int flip = 561967939;
    int lane = combined + (Integer.reverseBytes(seed) ^ 0x217ef343);
    // lane - lane is zero, so scrambled is reverse(combined) XOR the constant.
    int scrambled = (reversed ^ 0x217ef343) + (lane - lane);
    int mix = scrambled ^ (Integer.reverse(scrambled) ^ scrambled) + (lane - seed);
    for (int i = 0; i < 2; i++) {
      int sum = flip + mix;
      // sum + sum * 771 equals sum * 772 with wrapping.
      flip = sum + sum * 771;
    }
    int tail = Integer.rotateLeft(lane, a & 0x1f) ^ mix >> (lane & 0x1f);
    // Parsed as lane ^ (rotateLeft(flip, 25) - tail).
    return lane ^ Integer.rotateLeft(flip, 25) - tail;
  }

  /**
   * Scales each of the first 32 values by a factor in 1..128 over |wobble| + 1, with base, drift
   * and wobble carried across elements.
   */
  public double[] scaleDoublesThird(double[] values) {
    int base = seed;
    int bitCount = Integer.bitCount(base);
    int drift = 561968139;
    int wobble = bitCount ^ 0x217ef40b;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      double value = values[i];
      int bits = (int) Double.doubleToLongBits(value);
      int sum = base + bits;
      int mix = wobble + (sum * 75 ^ base - wobble);
      drift -= Integer.rotateLeft(drift, bits & 0x1f) ^ ((base | drift) ^ base & 0xb8);
      switch (base - drift & 3) {
        case 0:
          drift ^= (drift | bits) ^ drift & 0x137;
          break;
        case 1:
          mix += base >>> (base & 0x1f);
          break;
        case 2:
          base -= drift + bits ^ drift + drift;
          break;
        case 3:
          base = sum * 593;
          break;
        default:
          mix ^= base >>> (mix & 0x1f) ^ ((base | drift) ^ base & 0x3a0);
          break;
      }
      int product = bits * mix;
      // product is a wrapped bits * mix, and base is XORed with it whichever case ran.
      base ^= product;
      // steps is filled before the loop, so round 0 uses drift from before the loop. drift - drift
      // is zero, so round 1 XORs drift with mix * mix - drift.
      int[] steps = { drift - mix, drift - drift };
      for (int j = 0; j < 2; j++) {
        drift ^= mix * mix - (steps[j] ^ drift);
      }
      wobble = mix + (product - (drift + drift));
      double factor = ((Integer.rotateLeft(drift, 14) + wobble ^ base) & 0x7f) + 1.0;
      double denom = Math.abs((double) wobble) + 1.0;
      out[i] = value * factor / denom;
    }
    return out;
  }

  /**
   * Produces one byte for each of the first 32 input bytes from state started at key ^ seed. base,
   * mask and product carry across bytes.
   */
  public byte[] xorBytesKeyed(byte[] data, int key) {
    int base = key ^ seed;
    int reversed = Integer.reverse(base);
    int product = 561967949;
    int mask = reversed ^ 0x217ef34d;
    int length = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[length];
    for (int i = 0; i < length; i++) {
      byte current = data[i];
      int step = product - (base - current);
      // The byte is sign-extended, so a negative current is compared as a negative int.
      if (((step | mask) ^ step & 0x56) == current) {
        base += base * mask - ((seed | base) ^ base & 0x3f);
      } else {
        mask = (mask >> (base & 0x1f)) - (step >>> (seed & 0x1f));
      }
      Integer.rotateRight(base, seed & 0x1f);
      int local = seed;
      // product is rebuilt as base * seed, so its earlier value only matters through step.
      product = base * local;
      base += product + mask;
      mask ^= (Integer.reverseBytes(local) ^ base) + (product + product) * 825;
      // Computes (rotateLeft(product, 1) - mask) ^ base and keeps its low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(product, 1) - mask ^ base);
    }
    return out;
  }

  /**
   * Folds the first 64 characters, in order, into one int. base is set once to offset ^ seed, and
   * only phase and state evolve; each character enters through fold.
   */
  public int mixStringKeyed(String input, int offset) {
    int base = offset ^ seed;
    int swapped = Integer.reverseBytes(base);
    int phase = 561968304;
    int state = swapped ^ 0x217ef4b0;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      int sum = phase + base;
      int shift = base & 0x1f;
      // base does not change inside the loop, so every character takes the same case, chosen by
      // (base << (base & 0x1f)) & 3.
      switch (base << shift & 3) {
        case 0:
          state ^= (seed + state) * 991;
          break;
        case 1:
          sum += Integer.rotateRight(base, shift);
          break;
        case 2:
          state -= state * base + (sum + state) * 253;
          break;
        default:
          state = state - seed ^ sum * seed;
          break;
      }
      phase = sum - (sum + sum - (state ^ Integer.bitCount(sum)));
      // Equals -base - ch with wrapping.
      int fold = base - ch - (base + base);
      state = fold + phase ^ seed * fold;
    }
    // Parsed as (rotateLeft(phase, 16) + state) ^ base.
    return Integer.rotateLeft(phase, 16) + state ^ base;
  }

  /**
   * Builds a weighted histogram over 4 slots from the first 64 characters, read from last to
   * first; each character adds 1 to 4 to one slot.
   */
  public int[] histogramBytes(String input) {
    int base = seed;
    int reversed = Integer.reverse(base);
    int drift = 561968250;
    int lane = reversed ^ 0x217ef47a;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    int[] counts = new int[4];
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      int shift = lane & 0x1f;
      // There is no case for 3, so a selector of 3 leaves lane as it was.
      switch (base >>> shift & 3) {
        case 0:
          lane -= base * lane ^ lane + drift;
          break;
        case 1:
          lane *= base;
          break;
        case 2:
          lane ^= base << shift ^ (Integer.reverse(base) ^ base);
          break;
      }
      // base is rebuilt from drift each character, and lane from the previous step sets only the
      // shift.
      base = drift >>> (lane & 0x1f);
      int incr = (lane ^ lane + ch) + Integer.rotateRight(base, drift & 0x1f);
      for (int j = 4; j > 0; j--) {
        int fold = drift - (drift * ch ^ (Integer.lowestOneBit(incr) ^ base));
        drift = fold + ((seed + base) * 259 - (fold - incr));
      }
      int doubled = base + base;
      // doubled - doubled cancels, so lane is base rotated right by the character's low five bits.
      lane = Integer.rotateRight(base, ch & 0x1f) + doubled - doubled;
      int idx = (Integer.rotateLeft(drift, 31) ^ base ^ lane) & 0x7fffffff;
      // idx is masked non-negative, so idx % 4 is 0..3; the weight (lane & 3) + 1 is 1..4.
      counts[idx % 4] += (lane & 3) + 1;
    }
    return counts;
  }

  /**
   * Derives one int per input (first 32) from a running state and sorts those derived values, not
   * the inputs. Selection sort places the largest first when descending is true and the smallest
   * first otherwise.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int base = seed;
    int bitCount = Integer.bitCount(base);
    int focus = 561967914;
    int curve = bitCount ^ 0x217ef32a;
    int size = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[size];
    for (int i = 0; i < size; i++) {
      int current = values[i];
      // focus << (base & 0x1f) wraps; focus carries over from the previous element.
      int fold = focus - (focus << (base & 0x1f));
      for (int j = 0; j < 2; j++) {
        base -= Integer.rotateLeft(base, fold & 0x1f) - (seed + fold);
      }
      int mix = Integer.reverseBytes(fold) ^ base;
      int shift = current & 0x1f;
      int spread = mix + (Integer.rotateLeft(mix, shift) - (base - base));
      focus = (spread ^ (base + spread) * 317 + (base >> (spread & 0x1f))) - Integer.rotateRight(base, shift);
      // Parsed as (rotateLeft(focus, 17) + curve) ^ base.
      out[i] = Integer.rotateLeft(focus, 17) + curve ^ base;
    }
    // selection sort: largest first when descending, smallest first otherwise
    for (int i = 0; i < size; i++) {
      int best = i;
      for (int j = i + 1; j < size; j++) {
        // Strict comparisons keep the earliest of equal candidates as best, so a tie with out[i]
        // causes no swap.
        boolean better = descending ? out[j] > out[best] : out[j] < out[best];
        if (better) best = j;
      }
      // Example, ascending on {5, 2, 9}: i = 0 picks 2 and swaps to {2, 5, 9}; i = 1 keeps 5; the
      // result is {2, 5, 9}.
      if (best != i) {
        int tmp = out[i];
        out[i] = out[best];
        out[best] = tmp;
      }
    }
    return out;
  }

  /**
   * Scales each of the first 32 values by a factor in 1..128 over |flux| + 1, with base, span and
   * flux carried across elements.
   */
  public double[] scaleDoublesFourth(double[] values) {
    int base = seed;
    int bitCount = Integer.bitCount(base);
    int span = 561967775;
    int flux = bitCount ^ 0x217ef29f;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      double src = values[i];
      int a = (int) Double.doubleToLongBits(src);
      // When seed's low five bits are 2 or more, the two low bits are shifted-in zeros, so the
      // selector is 0 and case 0 runs.
      switch (base << (seed & 0x1f) & 3) {
        case 0:
          base += base * span;
          break;
        case 1:
          flux -= flux + base ^ flux + span;
          break;
        case 2:
          base -= base + a;
          break;
        case 3:
          base = flux << (a & 0x1f);
          break;
        default:
          base += (Integer.highestOneBit(span) ^ span) - (Integer.lowestOneBit(a) ^ flux);
          break;
      }
      int mix = span ^ Integer.rotateLeft(base, seed & 0x1f);
      span = mix + (base * flux ^ mix >> (mix & 0x1f));
      int fold = base ^ (base ^ a) - (Integer.lowestOneBit(base) ^ span);
      // Compares a wrapped product with fold; on equality flux becomes 0, which makes the divisor
      // 1.
      if ((span + fold) * 11 == fold) {
        flux = fold - fold;
        base = fold - ((span >>> (span & 0x1f)) + seed * span);
      } else {
        base = span ^ a;
      }
      double factor = ((Integer.rotateLeft(span, 18) + flux ^ base) & 0x7f) + 1.0;
      double denom = Math.abs((double) flux) + 1.0;
      out[i] = src * factor / denom;
    }
    return out;
  }

  /**
   * Groups up to 32 values, in order, into buckets 0..9 in ascending TreeMap order. lane is fixed
   * for the whole call, so each stored entry is value ^ lane and XORing with that lane again
   * returns the input.
   */
  public Map<Integer, List<Integer>> bucketByModTen(int[] values) {
    int reversed = Integer.reverse(seed);
    int phase = 561967774;
    int lane = reversed ^ 0x217ef29e;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < count; i++) {
      int value = values[i];
      int sum = lane + phase;
      int fold = phase - ((lane ^ phase) + ((sum | phase) ^ sum & 0x3ae));
      int mix = fold + sum ^ Integer.rotateRight(fold, fold & 0x1f);
      phase = mix - value;
      // lowestOneBit(phase) is 0 or a single power of two, XORed with lane and compared with mix.
      if ((Integer.lowestOneBit(phase) ^ lane) != mix) {
        mix -= lane >> (seed & 0x1f);
      } else {
        phase -= ((seed | mix) ^ mix & 0xaa) + mix;
      }
      int code = (mix ^ Integer.rotateLeft(phase, 14) - lane) & 0x7fffffff;
      // code is masked non-negative, so % 10 gives 0..9; for example, code 47 goes to bucket 7.
      int bucket = code % 10;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(value ^ lane);
    }
    return buckets;
  }

  /**
   * Hashes the first 32 longs, read from the last of them back to the first, each folded to 32
   * bits. The result carries wobble in its lower 32 bits.
   */
  public long hashLongsAlt(long[] values) {
    int accumulator = seed;
    int bitCount = Integer.bitCount(accumulator);
    int wobble = 561968057;
    int mask = bitCount ^ 0x217ef3b9;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < count; i++) {
      long current = values[count - 1 - i];
      int fold = (int) (current ^ current >>> 32);
      int mix = (accumulator | fold) ^ accumulator & 0x234;
      wobble = mix ^ accumulator - accumulator + ((fold | mix) ^ mix & 0x19e);
      for (int j = 1; j > 0; j--) {
        // Runs once. mask * wobble is a wrapped product, and accumulator is rotated by mask unless
        // it equals 15.
        if (mask * wobble != 15) {
          accumulator = Integer.rotateLeft(accumulator, mask & 0x1f);
        } else {
          accumulator = mask + mask;
        }
      }
      int base = seed;
      // accumulator - base differs from accumulator exactly when seed is nonzero.
      if (accumulator - base != accumulator) {
        wobble = wobble * mask ^ base + accumulator;
      } else {
        mask ^= Integer.reverseBytes(base);
      }
      int shift = wobble & 0x1f;
      mask ^= Integer.rotateLeft(mask, shift) + Integer.rotateRight(wobble, mask & 0x1f);
      accumulator = (accumulator >> shift) + (mask + accumulator) * 893;
    }
    // Parsed as ((long) ((rotateLeft(wobble, 3) - mask) ^ accumulator) << 32) ^ (wobble &
    // 0xffffffffL).
    return (long) (Integer.rotateLeft(wobble, 3) - mask ^ accumulator) << 32 ^ wobble & 0xffffffffL;
  }

  /**
   * Returns min(max(seedValue, 0), 64) longs, so zero or a negative argument gives an empty list.
   * The lower 32 bits of each long equal that step's flux.
   */
  public List<Long> expandLongsAlt(int seedValue) {
    int mask = seed ^ seedValue;
    int bitCount = Integer.bitCount(mask);
    int flux = 561967680;
    int wobble = bitCount ^ 0x217ef240;
    List<Long> out = new ArrayList<>();
    int size = Math.min(64, Math.max(0, seedValue));
    for (int i = 0; i < size; i++) {
      wobble = wobble ^ mask * wobble ^ Integer.rotateRight(flux, flux & 0x1f);
      flux ^= (seed | wobble) ^ wobble & 0x3ad;
      int k = 3;
      do {
        mask += Integer.rotateRight(wobble, wobble & 0x1f);
        // k counts 3, 2, 1, so highestOneBit(k) takes the values 2, 2, 1.
        flux -= (Integer.highestOneBit(k) ^ wobble) - (flux >> (seed & 0x1f));
      } while (--k > 0);
      // The int is sign-extended to long here, but the shift by 32 below discards the extension
      // bits.
      long hi = (long) (Integer.rotateLeft(flux, 1) + wobble ^ mask);
      long lo = flux & 0xffffffffL;
      out.add(hi << 32 ^ lo);
    }
    return out;
  }

  /**
   * Scrambles one int with seed through a subkey built from the bit-reversed mix and a single
   * gear/swirl round.
   */
  public int mixIntBits(int value) {
    int mix = seed ^ value;
    int subkey = mix ^ (Integer.reverse(mix) ^ 0x217ef2eb);
    int swirl = 0x217ef2eb ^ value;
    int gear = (value + swirl) * 385 ^ 0x217ef2eb;
    for (int j = 1; j > 0; j--) {
      // Runs once; gear is updated first and swirl then reads the new gear.
      gear -= swirl - gear + (Integer.reverseBytes(seed) ^ subkey);
      int base = seed;
      swirl -= gear - base - (base ^ gear);
    }
    Integer.rotateLeft(gear, subkey & 0x1f);
    for (int k = 0; k < 4; k++) {
      swirl ^= subkey >> (gear & 0x1f);
    }
    // Parsed as (rotateLeft(gear + subkey * subkey, 4) - swirl) ^ subkey.
    return Integer.rotateLeft(gear + subkey * subkey, 4) - swirl ^ subkey;
  }

  /**
   * Scrambles one int with seed through two lanes and one four-way branch on a lane-derived
   * selector.
   */
  public int mixIntTail(int value) {
    int mix = seed ^ value;
    int laneB = Integer.reverseBytes(mix) ^ 0x217ef304;
    int base = seed;
    int laneA = 561967876 - (mix + mix - (561967876 + base));
    switch (((laneA | mix) ^ laneA & 0x96) & 3) {
      case 0:
        // laneA * laneB wraps; mix is rebuilt here without reading its old value.
        mix = laneB - laneA + laneA * laneB;
        break;
      case 1:
        mix = (mix + laneB) * 803 + (laneB + value) * 505;
        break;
      case 2:
        laneB += mix >> (base & 0x1f);
        break;
      default:
        laneA ^= (laneA << (mix & 0x1f)) - Integer.rotateLeft(laneA, value & 0x1f);
        break;
    }
    int index = mix ^ (laneB << (laneA & 0x1f) ^ laneA + laneA);
    for (int i = 0; i < 3; i++) {
      // index appears twice in the XOR and cancels, so step is highestOneBit(seed) ^
      // reverseBytes(value).
      int step = Integer.highestOneBit(seed) ^ index ^ (Integer.reverseBytes(value) ^ index);
      laneB = step + (Integer.bitCount(step) ^ step);
    }
    int bucket = index + ((seed | laneB) ^ laneB & 0x311);
    // Parsed as (rotateLeft((index + index) * 851, 5) - laneB) ^ bucket.
    return Integer.rotateLeft((index + index) * 851, 5) - laneB ^ bucket;
  }

  /**
   * Hashes at most 16 rows, skipping null ones, and reads the first 16 cells of each row from
   * right to left. The lower 32 bits of the long are wobble.
   */
  public long hashMatrixAlt(int[][] matrix) {
    int lane = seed;
    int reversed = Integer.reverse(lane);
    int wobble = 561967905;
    int key = reversed ^ 0x217ef321;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // For a row of 20 cells, cols is 16, so j = 0 reads cell 15 and j = 15 reads cell 0.
        int cell = matrix[i][cols - 1 - j];
        int mix = lane + ((Integer.lowestOneBit(cell) ^ wobble) - Integer.rotateLeft(wobble, seed & 0x1f));
        for (int k = 0; k < 4; k++) {
          int step = mix ^ Integer.rotateLeft(mix, seed & 0x1f);
          // Parsed as step ^ ((wobble << (step & 0x1f)) ^ (step + wobble)).
          mix = step ^ (wobble << (step & 0x1f) ^ step + wobble);
        }
        // The subtracted term is wobble with the 0x5d bits cleared, so wobble becomes wobble &
        // 0x5d, a value in 0..0x5d.
        wobble -= (wobble | wobble) ^ wobble & 0x5d;
        // lane is rebuilt from key alone, so its earlier value feeds only the line above and key
        // below.
        lane = key >>> (seed & 0x1f);
        key = key ^ (Integer.highestOneBit(cell) ^ lane) ^ cell + lane + (lane + wobble);
      }
    }
    long upper = (long) (Integer.rotateLeft(wobble, 11) + key ^ lane) << 32;
    long lower = wobble & 0xffffffffL;
    return upper ^ lower;
  }

  /**
   * Writes one printable character for each of the first 64 input characters, read from last to
   * first. The output length therefore equals min(length, 64).
   */
  public String encodeChars(String input) {
    int base = seed;
    int swapped = Integer.reverseBytes(base);
    int mask = 561968202;
    int lane = swapped ^ 0x217ef44a;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      int rot = ch & 0x1f;
      int mix = (mask >> rot) - Integer.rotateLeft(lane, rot);
      // mask >>> (mask & 0x1f) shifts mask by its own low five bits, so a mask with low bits 0
      // subtracts all of mask.
      base = base + ch - (mask >>> (mask & 0x1f));
      int fold;
      if (mask - seed != base) {
        int step = mix - (base + base) * 737;
        fold = step - ((ch + base) * 289 + ((base | step) ^ base & 0x3b0));
      } else {
        fold = mix - (Integer.lowestOneBit(ch) ^ base ^ base - ch);
      }
      // fold ^ fold is zero, so lane is the bit-reverse of base.
      lane = Integer.reverse(base) ^ fold ^ fold;
      mask ^= Integer.rotateRight(lane, rot) ^ base >> (seed & 0x1f);
      // (x & 0x3f) + 32 lies in 32..95, from space to underscore; for example, 33 becomes A.
      out.append((char) (((Integer.rotateLeft(mask, 28) - lane ^ base) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Produces one byte for each of the first 32 input bytes from lane, mask and phase started at
   * key ^ seed and carried across bytes.
   */
  public byte[] xorBytesAlt(byte[] data, int key) {
    int lane = key ^ seed;
    int reversed = Integer.reverse(lane);
    int mask = 561967977;
    int phase = reversed ^ 0x217ef369;
    int length = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[length];
    for (int i = 0; i < length; i++) {
      byte value = data[i];
      int flip = phase ^ lane >> (mask & 0x1f);
      switch ((lane + lane) * 705 & 3) {
        case 0:
          // value is sign-extended, so bytes with the top bit set act as -128..-1 in flip * value.
          flip = (flip ^ lane) + flip * value;
          break;
        case 1:
          flip ^= seed * flip;
          break;
        default:
          mask += (seed | flip) ^ flip & 0x3c;
          break;
      }
      lane += (mask >> (flip & 0x1f)) - Integer.rotateLeft(flip, value & 0x1f);
      // Parsed as flip + ((value + lane) ^ (flip >>> (seed & 0x1f))).
      phase = flip + (value + lane ^ flip >>> (seed & 0x1f));
      // Keeps the low 8 bits of rotateLeft(mask, 2) ^ lane ^ phase.
      out[i] = (byte) (Integer.rotateLeft(mask, 2) ^ lane ^ phase);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 values whose state-built code equals target, or -1.
   * The candidate steers the state only through the equality test with base ^ shift.
   */
  public int findIndexAlt(int[] values, int target) {
    int rev = seed ^ target;
    int swapped = Integer.reverseBytes(rev);
    int shift = 561968482;
    int mix = swapped ^ 0x217ef562;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < count; i++) {
      int candidate = values[i];
      int base = seed;
      shift += mix - base;
      // Parsed as ((rev - ((rev ^ base) + shift * rev)) | mix) ^ (mix & 0x29b).
      int fold = (rev - ((rev ^ base) + shift * rev) | mix) ^ mix & 0x29b;
      if ((base ^ shift) != candidate) {
        rev = Integer.rotateRight(mix, mix & 0x1f);
        int local = seed;
        mix = local + shift + (rev << (local & 0x1f));
      } else {
        rev = (fold | mix) ^ mix & 0x166;
      }
      for (int j = 0; j < 4; j++) {
        rev ^= mix - mix;
        // Each round adds shift ^ j to shift, about doubling it with wrapping over four rounds.
        shift += shift ^ j;
      }
      mix = (Integer.lowestOneBit(mix ^ (Integer.reverse(rev) ^ mix)) ^ rev) + ((shift | rev) ^ shift & 0xa5);
      // Parsed as (rotateLeft(shift, 18) - mix) ^ rev.
      int code = Integer.rotateLeft(shift, 18) - mix ^ rev;
      if (code == target) found = i;
    }
    return found;
  }

  /**
   * Groups up to 32 values, in order, into buckets 0..4 and stores value ^ mix. LinkedHashMap
   * orders buckets by first use.
   */
  public Map<Integer, List<Integer>> bucketByModFive(int[] values) {
    int lane = seed;
    int reversed = Integer.reverse(lane);
    int last = 561968532;
    int mix = reversed ^ 0x217ef594;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      int value = values[i];
      mix = mix ^ lane - seed ^ (last + last) * 41;
      // lane - lane is zero, so fold starts as last.
      int fold = last - (lane - lane);
      switch (seed * fold & 3) {
        case 0:
          mix += Integer.reverse(lane) ^ mix;
          break;
        case 1:
          mix = mix * value ^ ((fold | value) ^ fold & 0x19c);
          break;
        case 2:
          // mix ^ fold ^ mix leaves fold, so mix becomes fold.
          mix ^= fold ^ mix;
          break;
        default:
          fold -= (fold + fold) * 609 ^ ((fold | fold) ^ fold & 0xea);
          break;
      }
      last = fold ^ (mix * seed ^ lane - value);
      lane ^= (last << (value & 0x1f)) - (seed + lane) * 493;
      int key = (Integer.rotateLeft(last, 20) ^ lane ^ mix) & 0x7fffffff;
      // key was masked non-negative, so % 5 is 0..4; for example, key 12 goes to bucket 2.
      int bucket = key % 5;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(value ^ mix);
    }
    return buckets;
  }

  /**
   * Cuts the first 64 characters, in order, into pieces wherever the low bit of the test value is
   * zero. The pieces join back to that prefix, and empty input gives an empty list.
   */
  public List<String> chunkStrings(String input) {
    int phase = seed;
    int bitCount = Integer.bitCount(phase);
    int rush = 561967788;
    int lane = bitCount ^ 0x217ef2ac;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      // Parsed as lane - (rush + phase - 2 * phase), which equals lane - rush + phase with
      // wrapping.
      lane -= rush + phase - (phase + phase);
      int mix = (rush ^ (rush >>> (ch & 0x1f) ^ rush * seed)) + (seed + lane);
      int k = 2;
      do {
        // Two rounds of phase = (phase + lane) * 747, with wrapping.
        phase = (phase + lane) * 747;
        lane += lane ^ lane;
      } while (--k > 0);
      rush = mix * lane - (mix ^ phase);
      buffer.append(ch);
      // A cut falls after this character when the low bit of rotateLeft(rush, 12) ^ phase ^ lane
      // is zero.
      if (((Integer.rotateLeft(rush, 12) ^ phase ^ lane) & 1) == 0) {
        out.add(buffer.toString());
        buffer = new StringBuilder();
      }
    }
    // Flushes the characters after the last cut so none are dropped and no empty piece is added.
    if (buffer.length() > 0) out.add(buffer.toString());
    return out;
  }
}
