/*
 * Mixes strings, arrays of bytes, ints, longs and doubles, int matrices, string maps and small
 * counts into hashes, split pieces, counts, rekeyed maps and packed longs, all keyed by the
 * mutable seed field. Each method copies seed, and for some methods an argument such as ref, count
 * or value, into local ints. It walks a capped part of its input and updates those locals once per
 * element: strings up to 64 characters, arrays up to 32 elements, matrices up to 16 rows by 16
 * columns, counts clamped to 0..64, and maps in full. It then builds its output from the locals.
 * No method assigns a field, so calls are independent and can come in any order. Apart from
 * mixInt, whose Mixer call lies outside this class, each result depends only on seed, the
 * arguments and, for maps, their iteration order.
 */
package app.hash86;

import app.hash86.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Hash-based mixing of strings, arrays and maps. */
public final class HashMixer4 {
  /**
   * Every method reads this, both to start its locals and inside its mixing rounds. It is public
   * and non-final, so assigning it between calls changes every later result, while each new
   * instance starts from this same value.
   */
  public int seed = 26860;
  public final long salt;

  /**
   * Sets only salt; seed keeps its field initializer, so every fresh instance starts from the same
   * seed.
   */
  public HashMixer4() {
    salt = 565396424L;
  }

  /**
   * Counts items under derived keys. Each of the first 32 items becomes its trimmed text plus a
   * hex tag taken from the running state, and the map records how many items produced each key, in
   * first-seen order. The tag depends on all earlier items, so equal texts at different positions
   * can get different tags. Distinct texts can also meet: "a" with tag 1f and "a1" with tag f both
   * give "a1f".
   */
  public Map<String, Integer> countDigests(String[] items) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int ctx = 565396795;
    int carry = reversed ^ 0x21B3453B;
    // A null array counts as empty and returns an empty map; longer arrays are cut to their first
    // 32 items.
    int cnt = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> agg = new LinkedHashMap<>();

    for (int i = 0; i < cnt; i++) {
      // A null item mixes as hash 0 and adds an empty text part to its key.
      int x = items[i] == null ? 0 : items[i].hashCode();
      for (int j = 0; j < 2; j++) {
        // Both inner passes use the same x. Whether state gets the XOR update or is overwritten
        // from carry depends on state, XORed with seed's top bit, matching carry.
        if ((Integer.highestOneBit(seed) ^ state) == carry) {
          state ^= (Integer.reverseBytes(x) ^ ctx) - (carry >> (x & 0x1F));
        } else {
          state = Integer.rotateRight(carry, ctx & 0x1F) + (carry + carry);
        }
      }
      ctx += (state + state) * 305;
      int mixed = (ctx + state) * 13;
      carry = mixed - (mixed - ctx ^ ((seed | state) ^ state & 0x2AE));
      for (int j = 0; j < 4; j++) {
        // Each pass sets ctx to -carry, because ctx - (ctx + carry) is -carry and carry does not
        // change inside this loop.
        ctx -= ctx + carry;
        state -= carry ^ carry;
      }
      // The tag is the low five bits of ((rotateLeft(ctx, 28) + carry) ^ state), printed without
      // padding, so it runs from "0" to "1f".
      String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(ctx, 28) + carry ^ state) & 0x1F);
      // getOrDefault starts a new key at 0, so the first occurrence stores 1 and each repeat adds
      // 1.
      agg.put(key, agg.getOrDefault(key, 0) + 1);
    }
    return agg;
  }

  /**
   * Hashes the first 64 characters of text, visited last to first, into an int keyed by ref and
   * seed. A null text is treated as empty and returns a value built from ref and seed alone.
   */
  public int mixString(String text, int ref) {
    int ctx = ref ^ seed;
    int reversed = Integer.reverseBytes(ctx);
    int carry = 565397241;
    int base = reversed ^ 0x21B346F9;
    String src = text == null ? "" : text;
    int len = Math.min(src.length(), 64);

    for (int i = 0; i < len; i++) {
      // Only the first 64 characters count. For a 70-character string, i = 0 reads index 63 and
      // the last read is index 0, so indexes 64 to 69 never enter the hash.
      char ch = src.charAt(len - 1 - i);
      base += base * ch + (ctx + carry);
      ctx += carry - base;
      int mixed = seed + base - ch * ctx;
      // Inside this loop mixed is reset to seed ^ ctx, and the XOR term reduces to
      // highestOneBit(j) ^ ctx. With j = 2, 1, 0 those terms carry 2, 1 and 0, so the three passes
      // together XOR base with 3 ^ ctx.
      for (int j = 2; j >= 0; j--) {
        mixed = seed ^ ctx;
        base ^= Integer.highestOneBit(j) ^ mixed ^ (mixed ^ ctx);
      }
      for (int j = 0; j < 4; j++) {
        // base - seed differs from base exactly when seed is nonzero, so the branch is fixed for
        // the whole call; the else branch, which changes mixed, runs only when seed is 0.
        if (base - seed != base) {
          base ^= Integer.rotateLeft(ctx, seed & 0x1F);
        } else {
          mixed += base << (seed & 0x1F) ^ Integer.rotateRight(base, base & 0x1F);
        }
      }
      // Subtraction binds tighter than XOR, so this is mixed ^ (ctx - mixed).
      carry = mixed ^ ctx - mixed;
    }
    // Parsed as (rotateLeft(carry, 13) + base) ^ ctx, since + binds tighter than ^.
    return Integer.rotateLeft(carry, 13) + base ^ ctx;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces, in order. After each appended character,
   * a bit test on the running state decides whether the piece ends there. Joining the pieces gives
   * back the first 64 characters, and no piece is empty; null or empty text yields an empty array.
   */
  public String[] splitTokens(String text) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int ctx = 565396520;
    int carry = bits ^ 0x21B34428;
    String src = text == null ? "" : text;
    int len = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = src.charAt(i);
      int base = ctx ^ seed * ctx + ((carry | state) ^ carry & 0x163);
      int charShift = ch & 31;
      int rotated = carry ^ Integer.rotateRight(state, charShift) - (carry + carry);
      int acc = seed + state + ((rotated | base) ^ base & 0x161);
      int stateShift;
      int rounds = 2;
      // Runs exactly twice. state does not change inside, so stateShift is the same on both passes
      // and is reused below to rotate ctx.
      do {
        stateShift = state & 31;
        if (state >>> stateShift <= base) {
          acc ^= (Integer.lowestOneBit(acc) ^ state) - (base >> stateShift);
        } else {
          base += acc ^ state;
        }
      } while (--rounds > 0);
      carry = acc + (seed ^ state) - (base - base);
      int folded = base - ((carry ^ base) - Integer.rotateRight(carry, charShift));
      ctx = Integer.rotateRight(folded, stateShift) - folded * state;
      cur.append(ch);
      // Masking with 5 keeps bits 0 and 2, giving 0, 1, 4 or 5; a piece ends only when both bits
      // are clear.
      int bucket = (Integer.rotateLeft(ctx, 3) - carry ^ state) & 5;
      if (bucket == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Whatever follows the last cut becomes the final piece, so trailing characters are never
    // dropped.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Spreads the first 64 characters over six buckets and returns weights rather than plain counts.
   * carry is set once and never changes, so every character adds the same weight, (carry & 3) + 1,
   * which lies between 1 and 4. The six totals therefore sum to that weight times the number of
   * characters read: 5 characters with weight 3 give 15.
   */
  public int[] charBuckets(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int ctx = 565397104;
    int carry = reversed ^ 0x21B34670;
    String src = text == null ? "" : text;
    int len = Math.min(src.length(), 64);
    int[] counts = new int[6];
    for (int i = 0; i < len; i++) {
      char ch = src.charAt(i);
      int base = state ^ (Integer.lowestOneBit(carry) ^ ctx) + (state + carry);
      // Rotating carry by the character's low five bits and keeping two bits yields 0 to 3; the
      // value 3 is handled by the final else branch.
      int mod = Integer.rotateRight(carry, ch & 31) & 3;
      if (mod == 0) {
        base += ch + base;
      } else if (mod == 1) {
        base -= ctx - ctx ^ (ctx + carry) * 229;
      } else if (mod == 2) {
        ctx ^= ch + base;
      } else if (mod != 3) {
        ctx += Integer.rotateRight(base, base & 31) - (carry - ch);
      } else {
        base += Integer.rotateRight(base, seed & 31) - base * base;
      }
      state = base - carry ^ (carry >>> (ctx & 31)) - ((ctx | ctx) ^ ctx & 0xE4);
      // Clearing the sign bit before % 6 keeps the index in 0..5. A negative mix would otherwise
      // give a negative remainder and an out-of-bounds index.
      int cat = ((Integer.rotateLeft(ctx, 12) + carry ^ state) & 0x7FFFFFFF) % 6;
      counts[cat] += (carry & 3) + 1;
    }
    return counts;
  }

  /**
   * Returns one byte per input byte, for at most the first 32, and a null input gives an empty
   * array. Each byte is mixed with ref, seed and the state left by earlier bytes, so changing one
   * input byte can change its output and every output after it.
   */
  public byte[] scrambleBytes(byte[] input, int ref) {
    int ctx = ref ^ seed;
    int reversed = Integer.reverse(ctx);
    int carry = 565396864;
    int base = reversed ^ 0x21B34580;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] result = new byte[len];
    for (int i = 0; i < len; i++) {
      byte x = input[i];
      for (int j = 0; j < 4; j++) {
        // ctx - seed equals ctx exactly when seed is 0, so the same branch is taken on all four
        // passes and for every byte of the call.
        if (ctx - seed == ctx) {
          base += base - ctx - (carry ^ carry);
        } else {
          ctx ^= Integer.highestOneBit(carry) ^ base;
        }
      }
      int shifted = base - (base >>> (base & 31));
      int mixed = shifted ^ (ctx - ctx ^ Integer.rotateLeft(shifted, ctx & 31));
      // Subtraction binds tighter than &, so bucket is (mixed - ctx) & 3. Value 0 updates carry, 1
      // rotates and scales mixed, 2 overwrites ctx from mixed, and 3 replaces mixed with
      // bitCount(carry) ^ ctx.
      int bucket = mixed - ctx & 3;
      if (bucket != 0) {
        if (bucket != 1) {
          if (bucket != 2) {
            if (bucket != 3) {
              mixed *= carry;
            } else {
              mixed = Integer.bitCount(carry) ^ ctx;
            }
          } else {
            ctx = (mixed | mixed) ^ mixed & 0x129;
          }
        } else {
          mixed = Integer.rotateLeft(mixed, seed & 31) + (ctx + mixed) * 7;
        }
      } else {
        carry -= carry + ctx ^ (carry + mixed) * 509;
      }
      int folded = carry - (Integer.lowestOneBit(x) ^ mixed);
      base = (Integer.bitCount(mixed) ^ ctx) + (folded - x);
      carry = folded + (ctx ^ folded);
      // The cast keeps only the low eight bits of the mixed int.
      result[i] = (byte) (Integer.rotateLeft(carry, 14) ^ ctx ^ base);
    }
    return result;
  }

  /**
   * Folds up to 32 longs, visited last to first, into one long whose low 32 bits are the final ctx
   * and whose high 32 bits mix ctx, carry and state. Null or empty input skips the loop and
   * returns a value fixed by seed.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int ctx = 565396450;
    int carry = reversed ^ 0x21B343E2;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long x = values[len - 1 - i];
      // XORing the upper and lower halves squeezes each long into an int, so 1L and (1L << 32)
      // both fold to 1 and affect the mix the same way.
      int hi = (int) (x ^ (x >>> 32));
      state ^= state * hi;
      // base depends only on carry and seed, not on the current element.
      int base = carry - (carry - seed - ((carry | seed) ^ carry & 0xBF));
      // sel is 0 to 3. sel 0 leaves state as it is, and sel 2 or 3 rewrite state from ctx and the
      // folded element.
      int sel = (base + seed) * 625 & 3;
      if (sel != 0) {
        if (sel != 1) {
          state = (state ^ Integer.highestOneBit(ctx)) - ((ctx | hi) ^ ctx & 0x2BF);
        } else {
          Integer.rotateLeft(base, seed & 31);
        }
      }
      int shift = state & 31;
      int rotated = Integer.rotateRight(ctx, shift);
      ctx = seed ^ state;
      carry = rotated - ((state ^ rotated) + ((rotated | state) ^ rotated & 0xC3));
      Integer.reverseBytes(carry);
      for (int j = 0; j < 4; j++) {
        carry -= Integer.rotateLeft(carry, shift);
      }
    }
    // & binds tighter than ^, so ctx is masked to its unsigned 32 bits first. The shifted high
    // word has zero low bits, so the XOR just places ctx in the low half.
    return (((long) (Integer.rotateLeft(ctx, 31) - carry ^ state)) << 32) ^ ctx & 0xFFFFFFFFL;
  }

  /**
   * Maps each of the first 64 characters to one character in the range 32 to 95, from space to
   * underscore. The output has exactly min(length, 64) characters, and null gives an empty string.
   */
  public String scrambleText(String text) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int ctx = 565397326;
    int carry = reversed ^ 0x21B3474E;
    String src = text == null ? "" : text;
    int len = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      // The character is read only here, as a rotation count of its low five bits. 'a' (97) and
      // 'A' (65) both rotate by 1, so characters with equal low five bits produce the same output.
      int base = carry - Integer.rotateLeft(ctx, src.charAt(i) & 31);
      int mixed = base + (Integer.reverse(base) ^ ctx);
      int acc = mixed + (mixed << (state & 31) ^ (Integer.highestOneBit(mixed) ^ state));
      for (int j = 0; j < 3; j++) {
        ctx ^= state + seed - (seed ^ ctx);
      }
      for (int j = 0; j < 4; j++) {
        // (state ^ seed) != ctx chooses between growing acc and rebuilding state. state changes
        // only in the else branch, so a pass that takes it changes the test for the next pass.
        if ((state ^ seed) != ctx) {
          acc += (ctx >> (acc & 31)) + (acc << (seed & 31));
        } else {
          state = ((acc | ctx) ^ acc & 0x307) + (acc + ctx) * 113;
        }
      }
      int folded = acc ^ ctx * seed + (Integer.lowestOneBit(seed) ^ ctx);
      carry = folded ^ (ctx >> (seed & 31) ^ folded - ctx);
      // Keeping six bits gives 0..63, and adding 32 shifts that to codes 32..95: 0 becomes a space
      // and 63 an underscore.
      sb.append((char) (((Integer.rotateLeft(ctx, 17) ^ state ^ carry) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Produces a list of packed longs whose length is count clamped to 0..64: a negative count gives
   * an empty list and 100 gives 64 entries. count also enters the starting ctx through seed ^
   * count, so different counts start from different ctx values.
   */
  public List<Long> generateLongList(int count) {
    int ctx = seed ^ count;
    int reversed = Integer.reverse(ctx);
    int carry = 565396655;
    int base = reversed ^ 0x21B344AF;
    List<Long> result = new ArrayList<>();
    int len = Math.min(64, Math.max(0, count));
    for (int i = 0; i < len; i++) {
      // remaining counts down from len - 1 to 0 across the list and feeds into base.
      int remaining = len - 1 - i;
      base -= ctx - carry ^ base - remaining;
      ctx += ctx >>> (ctx & 31);
      for (int j = 3; j >= 0; j--) {
        if (Integer.rotateRight(base, seed & 31) == 6) {
          carry ^= base - remaining;
        } else {
          ctx += base - j;
        }
      }
      for (int j = 0; j < 3; j++) {
        // carry is only doubled in this loop, so after three passes it is multiplied by 8 and its
        // low three bits are zero.
        carry += carry;
        ctx -= (carry ^ base) - ctx * ctx;
      }
      carry -= Integer.bitCount(ctx) ^ base;
      // Packs (rotateLeft(carry, 1) + base) ^ ctx into the high 32 bits and carry's unsigned 32
      // bits into the low half.
      result.add(((long) (Integer.rotateLeft(carry, 1) + base ^ ctx) << 32) ^ carry & 0xFFFFFFFFL);
    }
    return result;
  }

  /**
   * Splits the first 64 characters, read last to first, into pieces whose characters are also in
   * reverse order. Joining the pieces gives the reversed prefix: "abc" may come back as "cb", "a"
   * or as "cba". No piece is empty, and null text gives an empty array.
   */
  public String[] splitChunks(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int ctx = 565396717;
    int carry = reversed ^ 0x21B344ED;
    String src = text == null ? "" : text;
    int len = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = src.charAt(len - 1 - i);
      int base = carry + (carry + carry) * 723;
      int acc = ctx - (ctx - state);
      for (int j = 0; j < 2; j++) {
        // state does not change in this loop, so both passes take the same branch. acc grows by
        // its square when state >>> (state & 31) is below 22, and by acc ^ state otherwise.
        acc += state >>> (state & 31) < 22 ? acc * acc - (acc ^ acc) : acc ^ state;
      }
      ctx = acc - base * state;
      carry = base ^ (ctx ^ base ^ base * ch);
      state -= ctx ^ seed;
      int shift = ctx & 31;
      // ctx << shift clears the low shift bits, so any shift of 2 or more selects case 0. A shift
      // of 1 can only give 0 or 2, and the other cases need a shift of 0, where the low two bits
      // of ctx decide.
      switch (ctx << shift & 3) {
        case 0: state ^= (state | ctx) ^ state & 0x159; break;
        case 1: ctx -= Integer.rotateLeft(ctx, shift) ^ state + carry; break;
        case 2: carry = Integer.rotateRight(state, seed & 31) ^ (ctx + ctx) * 761; break;
        default: ctx = (ctx + ctx) * 527 ^ ((ctx | state) ^ ctx & 0x93); break;
      }
      cur.append(ch);
      // Only bit 2 is kept, so a piece closes whenever that bit is clear.
      int parity = (Integer.rotateLeft(ctx, 24) ^ state ^ carry) & 4;
      if (parity == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Uses the same counting scheme as countDigests with a different mix. It reads up to 32 items,
   * treats a null item as hash 0 with empty text, builds keys from trimmed text plus a tag "0" to
   * "1f", and keeps counts in first-seen order.
   */
  public Map<String, Integer> countHashedTokens(String[] items) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int ctx = 565397297;
    int carry = reversed ^ 0x21B34731;
    int cnt = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> agg = new LinkedHashMap<>();
    for (int i = 0; i < cnt; i++) {
      int x = items[i] == null ? 0 : items[i].hashCode();
      int base = ctx ^ carry * ctx;
      int mixed;
      // & binds tighter than ^, so the test is ((base | carry) ^ (base & 0x2F7)) > carry, a signed
      // comparison.
      if (((base | carry) ^ base & 0x2F7) > carry) {
        mixed = base + (base - state ^ state >>> (state & 31));
        carry += (Integer.reverse(state) ^ state) - x * state;
      } else {
        mixed = base + (carry ^ base);
      }
      ctx = mixed ^ (seed + state) * 181;
      for (int j = 0; j < 2; j++) {
        int rotated;
        // The left side is (carry | j) ^ (carry & 0x80). On the first pass, with j = 0, the branch
        // runs only if that value is negative; when it is taken, carry is reset to 0 before
        // rotated is added.
        if (((carry | j) ^ carry & 0x80) < j) {
          carry = state - state;
          rotated = Integer.rotateRight(ctx, state & 31);
        } else {
          rotated = Integer.rotateRight(carry, j & 31) + Integer.rotateRight(ctx, state & 31);
        }
        carry += rotated;
      }
      // Clears the lowest set bit of carry, so 12 (binary 1100) becomes 8 (1000), and a zero carry
      // stays 0.
      carry ^= Integer.lowestOneBit(carry);
      String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(ctx, 30) - carry ^ state) & 0x1F);
      agg.put(key, agg.getOrDefault(key, 0) + 1);
    }
    return agg;
  }

  /**
   * Builds a new map. Its keys are prefix + key + an unpadded hex tag of 1 to 8 digits from a
   * 32-bit mix, and its values are the input values passed through String.valueOf. The mix carries
   * over between entries, so the tags depend on the input map's iteration order. If two entries
   * yield the same new key, the later put replaces the earlier one, so the output can have fewer
   * entries than the input.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int ctx = 565396977;
    int carry = reversed ^ 0x21B345F1;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map before the prefix is looked at; a null prefix acts as empty.
    if (values == null) return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : values.entrySet()) {
      // String.valueOf turns a null key or null value into the text "null", so such entries are
      // kept rather than rejected.
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int sum = state + ctx;
      // sum & 3 is 0 to 3 and picks one of four updates to carry, ctx or state.
      switch (sum & 3) {
        case 0: carry += ctx - state; break;
        case 1: ctx = sum + ctx * carry; break;
        case 2: state += ctx ^ carry; break;
        case 3: ctx ^= (seed + state) * 651; break;
        default: state ^= Integer.reverseBytes(state) ^ carry; break;
      }
      int base = carry ^ (Integer.lowestOneBit(seed) ^ state) + ((ctx | carry) ^ ctx & 0x271) ^ (Integer.reverse(ctx) ^ ctx);
      for (int j = 0; j < 3; j++) {
        int shift = ctx & 31;
        base = (base & 0x28 ^ (base | state)) - Integer.rotateRight(ctx, shift);
        state += (seed + ctx) * 67 + (state << shift);
      }
      carry = base + (hash ^ state ^ (base ^ hash));
      // The tag is the full 32 bits of rotateLeft(ctx, 7) ^ state ^ carry in unpadded hex, so its
      // length varies: 0x1a gives "1a" and -1 gives "ffffffff".
      out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(ctx, 7) ^ state ^ carry), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read last to first, and closes a piece whenever bit 0 of the
   * final mix is clear. The pieces hold characters in reverse order and none is empty.
   */
  public String[] splitAtMarks(String text) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int ctx = 565397257;
    int carry = bits ^ 0x21B34709;
    String src = text == null ? "" : text;
    int len = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = src.charAt(len - 1 - i);
      carry -= (carry << (ctx & 31)) - ((carry | state) ^ carry & 0x1D4);
      int base = state - (carry - seed ^ (Integer.highestOneBit(ctx) ^ carry));
      int mixed;
      // & binds tighter than ^, so the test compares (ctx | seed) ^ (ctx & 0x269) with base as
      // signed ints.
      if (((ctx | seed) ^ ctx & 0x269) < base) {
        carry = Integer.rotateLeft(base, seed & 31) ^ Integer.rotateRight(base, ch & 31);
        mixed = ctx * base ^ carry << (base & 31);
      } else {
        mixed = (ctx + ch) * 137 ^ (Integer.lowestOneBit(ch) ^ base);
      }
      int diff = mixed - seed;
      ctx = diff & 0x33A ^ (seed | diff);
      state = base - (carry << (base & 31));
      current.append(ch);
      int check = (Integer.rotateLeft(ctx, 23) - carry ^ state) & 1;
      if (check == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) parts.add(current.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Rekeys a map as prefix + key + hex tag and keeps values as String.valueOf text. A null map
   * gives an empty map, and when new keys collide the later value is kept.
   */
  public Map<String, String> rekeyMap(Map<String, String> values, String prefix) {
    int state = seed;
    Integer.reverseBytes(state);
    Map<String, String> out = new LinkedHashMap<>();
    if (values == null) return out;
    String pfx = prefix == null ? "" : prefix;
    int ctx = 565396711;
    for (Map.Entry<String, String> entry : values.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      // state becomes 2 * state - seed. Starting from state == seed, that leaves state at seed, so
      // the first entries use seed until the switch rewrites state.
      state += state - seed;
      int sum = ctx + seed + ctx * state;
      int base = sum + (Integer.highestOneBit(seed) ^ sum);
      // The selector mixes state with the key's hash, so the update chosen for an entry depends on
      // both its key and the entries before it.
      switch ((state ^ hash) & 3) {
        case 0: ctx -= Integer.rotateRight(ctx, hash & 31) ^ (seed + ctx) * 591; break;
        case 1: state -= (state >> (state & 31)) - (state >> (seed & 31)); break;
        case 2: state = (base + ctx) * 465 + ((seed | ctx) ^ ctx & 0x38E); break;
        default: base -= ctx ^ ctx; break;
      }
      int mixed = (state + base) * 467 ^ ((ctx | ctx) ^ ctx & 0x147) ^ base;
      out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(ctx, 5) - mixed ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Hashes the first 64 characters in forward order, where mixString reads them backwards. Null
   * text acts as empty and returns rotateLeft(carry, 14) ^ ctx ^ base from the starting values.
   */
  public int hashWithSeed(String text, int ref) {
    int ctx = ref ^ seed;
    int reversed = Integer.reverse(ctx);
    int carry = 565397331;
    int base = reversed ^ 0x21B34753;
    String src = text == null ? "" : text;
    int len = Math.min(src.length(), 64);
    for (int j = 0; j < len; j++) {
      int ch = src.charAt(j);
      ctx -= carry - ch;
      // base - (base - base) is base, so prev is simply the current base.
      int prev = base - (base - base);
      // Parsed as prev ^ (rotateLeft(prev, ch & 31) + prev * ch) ^ rotateLeft(carry, ctx & 31).
      base = prev ^ Integer.rotateLeft(prev, ch & 31) + prev * ch ^ Integer.rotateLeft(carry, ctx & 31);
      // carry is XORed with ch * carry, so once carry is 0 it stays 0 for the rest of the string.
      carry ^= ch * carry;
    }
    return Integer.rotateLeft(carry, 14) ^ ctx ^ base;
  }

  /**
   * Mixes first, second and seed into acc, rem and mult, then returns the greatest common divisor
   * of two adjusted magnitudes XORed with a final mix. The magnitudes are |first| + (rem & 0xFF) +
   * 1 and |second| + (acc & 0xFF) + 1. They are computed in long, so Integer.MIN_VALUE gives
   * 2147483648 instead of overflowing, and both are at least 1, so the loop starts with a nonzero
   * divisor.
   */
  public long mixGcd(int first, int second) {
    int ctx = first ^ second ^ seed;
    int reversed = Integer.reverse(ctx);
    int carry = reversed ^ 0x21B34731;
    int base = ctx - (reversed ^ ((0x21B34731 | carry) ^ carry & 0x172));
    int acc = ((base | base) ^ base & 0x38) + seed * base;
    for (int j = 0; j < 2; j++) {
      // carry + base == base holds exactly when carry is 0.
      if (carry + base == base) {
        carry ^= (base + first) * 939;
      } else {
        acc += Integer.lowestOneBit(acc) ^ carry;
      }
    }
    Integer.rotateRight(carry, seed & 31);
    for (int j = 0; j < 2; j++) {
      carry += acc << (seed & 31) ^ base * carry;
    }
    int twice = base + base;
    int mult = twice ^ twice * 97 ^ carry;
    int rem = (Integer.reverse(mult) ^ mult) - (seed + acc) * 471;
    // With first = 10 and rem & 0xFF = 1, num is 12; with second = 4 and acc & 0xFF = 3, denom is
    // 8. The loop then computes 12 % 8 = 4 and 8 % 4 = 0, leaving num = 4.
    long num = Math.abs((long) first) + (rem & 0xFF) + 1L;
    long denom = Math.abs((long) second) + (acc & 0xFF) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (denom != 0) {
      long t = num % denom;
      num = denom;
      denom = t;
    }
    // The int expression rem ^ (rotateLeft(acc, 4) - mult) is sign-extended to long before the
    // XOR, so a negative mix sets all upper 32 bits of the result.
    return num ^ (rem ^ Integer.rotateLeft(acc, 4) - mult);
  }

  /**
   * Emits one character in 32..95 per input character, like scrambleText, but reads the first 64
   * characters last to first. The first output character therefore comes from input index
   * min(length, 64) - 1.
   */
  public String scrambleString(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int ctx = 565397385;
    int carry = reversed ^ 0x21B34789;
    String src = text == null ? "" : text;
    int len = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int ch = src.charAt(len - 1 - i);
      // Doubling clears bit 0, so the selector is 0 when bit 0 of ctx is clear, and 2, handled by
      // default, when it is set.
      switch ((ctx + ctx) & 3) {
        case 0: ctx ^= ctx * ctx + (ctx >> (seed & 31)); break;
        case 1: state = ctx + ch; break;
        default: ctx -= state >> (ctx & 31); break;
      }
      // carry ^ carry is 0, so base is state - state * ch, and the whole character value enters
      // the mix here.
      int base = state - (carry ^ carry ^ state * ch);
      carry = (base | ctx) ^ base & 0x36 ^ Integer.rotateRight(ctx, base & 31);
      state = base + ((base | ch) ^ base & 0x362);
      ctx = carry + carry ^ Integer.rotateRight(state, ch & 31) - (state >> (ctx & 31));
      sb.append((char) (((Integer.rotateLeft(ctx, 25) + carry ^ state) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Rekeys the map as prefix + key + hex tag, while each value is copied as its String.valueOf
   * text. A null map gives an empty map, and when new keys collide the later value is kept.
   */
  public Map<String, String> prefixMapValues(Map<String, String> values, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int ctx = 565396841;
    int carry = reversed ^ 0x21B34569;
    Map<String, String> out = new LinkedHashMap<>();
    if (values == null) return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : values.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      // This is a signed comparison with wraparound: ctx - hash can overflow, so the test is not
      // the same as ctx >= 2 * hash.
      if (ctx - hash >= hash) {
        carry += (carry + state) * 677 + (ctx ^ state);
        ctx -= carry - state;
      } else {
        carry -= Integer.rotateRight(ctx, carry & 31);
      }
      Integer.reverseBytes(hash);
      state = Integer.rotateRight(carry, seed & 31);
      ctx ^= (ctx + ctx) * 967;
      for (int j = 0; j < 3; j++) {
        // Each pass XORs carry with carry * state and with carry shifted left by its own low five
        // bits; state stays fixed during the loop.
        carry ^= carry * state ^ carry << (carry & 31);
      }
      out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(ctx, 30) + carry ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Hashes the first 64 characters, read last to first, with two pairs of data-dependent branches
   * per character. Null acts as empty, and the result is (rotateLeft(carry, 4) - base) ^ ctx.
   */
  public int hashStringMix(String value, int ref) {
    int ctx = ref ^ seed;
    int bits = Integer.bitCount(ctx);
    int carry = 565397388;
    int base = bits ^ 0x21B3478C;
    String src = value == null ? "" : value;
    int len = Math.min(src.length(), 64);
    for (int i = 0; i < len; i++) {
      int ch = src.charAt(len - 1 - i);
      for (int j = 0; j < 2; j++) {
        // Each pass re-tests after a possible update, so the second pass can take the other
        // branch.
        if ((base ^ ctx) > ctx) {
          base ^= base * ch;
        } else {
          ctx += ((base | base) ^ base & 0x2E2) + ((ctx | base) ^ ctx & 0x147);
        }
      }
      for (int j = 0; j < 2; j++) {
        // This signed test compares reverseBytes(base) ^ carry with 27, so any negative value also
        // takes the first branch.
        if ((Integer.reverseBytes(base) ^ carry) <= 27) {
          carry ^= Integer.rotateRight(carry, carry & 31) ^ carry + ctx;
        } else {
          carry += (ctx | carry) ^ ctx & 0x2B4;
        }
      }
      int shift = base & 31;
      // Parsed as (ctx + (base * base + (ctx >>> shift))) ^ (base >>> shift) ^ ((carry + base) *
      // 825).
      ctx = ctx + (base * base + (ctx >>> shift)) ^ base >>> shift ^ (carry + base) * 825;
      carry ^= Integer.rotateRight(base, ctx & 31) - (ch + base);
    }
    return Integer.rotateLeft(carry, 4) - base ^ ctx;
  }

  /**
   * Returns running XORs: out[i] is the XOR of the packed values for elements 0..i, so out[i] ^
   * out[i - 1] recovers element i's own value. Contributions a, b, c give a, a ^ b, a ^ b ^ c. At
   * most 32 elements are read, and null gives an empty array.
   */
  public long[] prefixXorLongs(int[] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int ctx = 565396576;
    int carry = reversed ^ 0x21B34460;
    int len = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[len];
    long acc = 0;
    for (int i = 0; i < len; i++) {
      int x = input[i];
      // The test compares rotateLeft(ctx, seed & 31) with carry; only the first branch uses the
      // element x.
      int base = (Integer.rotateLeft(ctx, seed & 31) != carry) ? ctx + (carry + x) * 467 : ctx - (carry + carry) * 369;
      int mixed = (Integer.reverseBytes(base) ^ state) + (state + state) * 639;
      carry = mixed - mixed * base;
      ctx = base - (base ^ state);
      // The high half is (rotateLeft(ctx, 20) + carry) ^ state and the low half is ctx as unsigned
      // 32 bits; the packed value is XORed into acc.
      acc ^= (((long) (Integer.rotateLeft(ctx, 20) + carry ^ state)) << 32) ^ ctx & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Generates min(64, max(0, count)) packed longs, starting from ctx = seed ^ count.
   */
  public List<Long> generateLongSeq(int count) {
    int ctx = seed ^ count;
    int reversed = Integer.reverseBytes(ctx);
    int carry = 565397170;
    int base = reversed ^ 0x21B346B2;
    List<Long> seq = new ArrayList<>();
    int len = Math.min(64, Math.max(0, count));
    for (int i = 0; i < len; i++) {
      int x = ctx - ((ctx | carry) ^ ctx & 0x220 ^ ((ctx | seed) ^ ctx & 0x3C1));
      int mixed = ((x | seed) ^ x & 0x205) - (x >>> (base & 31));
      for (int j = 4; j > 0; j--) {
        // For the first entry, i = 0, so base * i is 0 and base is unchanged by this loop.
        base ^= base * i;
        // base - base is 0, so each pass adds carry ^ j to carry.
        carry += carry ^ j ^ base - base;
      }
      carry += base ^ i ^ (seed + carry) * 521;
      for (int j = 0; j < 4; j++) {
        // carry * carry equals carry only for 0 and 1, because x(x - 1) divisible by 2^32 forces x
        // to be 0 or 1. The else branch therefore runs only for those two values.
        if (carry * carry != carry) {
          carry -= carry ^ base;
        } else {
          carry = carry ^ Integer.highestOneBit(seed) ^ (mixed ^ mixed);
        }
      }
      ctx = mixed - (carry - seed);
      // Packs (rotateLeft(carry, 16) + base) ^ ctx into the high half and carry into the low half.
      seq.add(((long) (Integer.rotateLeft(carry, 16) + base ^ ctx) << 32) ^ carry & 0xFFFFFFFFL);
    }
    return seq;
  }

  /**
   * Splits the first 64 characters in order and closes a piece when the low three bits of the
   * final mix are all clear. Joining the pieces restores the prefix, and none is empty.
   */
  public String[] splitWordsMarked(String input) {
    int state = seed;
    Integer.reverseBytes(state);
    String src = input == null ? "" : input;
    int len = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int ctx = 565397248;
    for (int i = 0; i < len; i++) {
      int x = src.charAt(i);
      int base = state & 0x365 ^ (state | ctx);
      state = seed * ctx ^ (base + x) * 163;
      int left;
      int right;
      // This signed test holds when ctx <= 0, and also when a positive ctx plus x wraps past
      // Integer.MAX_VALUE.
      if (ctx + x <= x) {
        base += base * base ^ ctx + state;
        // Here left is 0 and right is state with bits 0x58 cleared, so ctx drops by that masked
        // state alone.
        left = state ^ state;
        right = (state | state) ^ state & 0x58;
      } else {
        left = state | base;
        right = state & 0x5A;
      }
      ctx -= left ^ right;
      int mixed = base + state * base;
      for (int j = 0; j < 3; j++) {
        state ^= ((seed | mixed) ^ mixed & 0x2E1) - state * mixed;
        ctx ^= mixed * j + ((ctx | state) ^ ctx & 0x1BA);
      }
      cur.append((char) x);
      int flag = (state ^ Integer.rotateLeft(ctx, 26) - mixed) & 7;
      if (flag == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Returns the index of the last element, among the first 32, whose running mix equals ref, or -1
   * if none does; matches at indexes 3 and 7 return 7. The mix depends on earlier elements, so the
   * same value can match at one position and not at another.
   */
  public int lastMatchIndex(int[] input, int ref) {
    int ctx = seed ^ ref;
    int reversed = Integer.reverse(ctx);
    int carry = 565397235;
    int base = reversed ^ 0x21B346F3;
    int size = input == null ? 0 : Math.min(input.length, 32);
    int res = -1;
    for (int i = 0; i < size; i++) {
      int el = input[i];
      // The selector, 0 to 3, comes from lowestOneBit(carry) ^ ctx; each case updates ctx or carry
      // before the element is folded in.
      switch ((Integer.lowestOneBit(carry) ^ ctx) & 3) {
        case 0: ctx -= (seed | carry) ^ carry & 0x217 ^ base << (seed & 31); break;
        case 1: carry += carry ^ base; break;
        case 2: carry ^= (base + ctx) * 793; break;
        case 3: ctx += ctx << (base & 31) ^ base - el; break;
        default: carry -= ctx * ctx - (base + ctx) * 351; break;
      }
      ctx = base + el - (ctx ^ seed);
      int mixed = carry - ((carry ^ base) + Integer.rotateLeft(carry, ctx & 31));
      carry = mixed + (el ^ ctx ^ mixed * ctx);
      for (int j = 0; j < 2; j++) {
        base = Integer.rotateRight(carry, seed & 31) ^ carry >> (seed & 31);
      }
      // Later matches overwrite res, so the result is the last match rather than the first.
      if ((Integer.rotateLeft(carry, 16) + base ^ ctx) == ref) {
        res = i;
      }
    }
    return res;
  }

  /**
   * Mixes one int with seed in four conditional rounds followed by a fixed combine.
   */
  public int mixSingle(int value) {
    int ctx = seed ^ value;
    int reversed = Integer.reverse(ctx);
    int carry = 565397127;
    int base = reversed ^ 0x21B34687;
    for (int i = 0; i < 4; i++) {
      // This signed test is ((carry | ctx) ^ (carry & 0x102)) != base. ctx never changes in the
      // loop, so only base and carry move between rounds.
      if (((carry | ctx) ^ carry & 0x102) != base) {
        base -= Integer.bitCount(seed) ^ carry ^ (seed ^ ctx);
      } else {
        carry ^= Integer.lowestOneBit(ctx) ^ ctx;
      }
    }
    int sum = base + (carry + value);
    int rotated = Integer.rotateRight(sum, value & 31) - (ctx - ctx);
    // Parsed as rotateLeft(rotated, 9) ^ (ctx - (((value + rotated) * 191) ^ ((sum + rotated) *
    // 27))) ^ sum.
    return Integer.rotateLeft(rotated, 9) ^ ctx - ((value + rotated) * 191 ^ (sum + rotated) * 27) ^ sum;
  }

  /**
   * Follows the same rekeying rules as prefixMapKeys: keys become prefix + key + hex tag, values
   * pass through String.valueOf, a null map gives an empty map, and later entries win on key
   * clashes.
   */
  public Map<String, String> rekeyMapWithPrefix(Map<String, String> values, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int ctx = 565396432;
    int carry = reversed ^ 0x21B343D0;
    Map<String, String> out = new LinkedHashMap<>();
    if (values == null) return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : values.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      ctx -= state >>> (hash & 31) ^ carry - ctx;
      state = state - (ctx ^ state) ^ ((carry | ctx) ^ carry & 0x49) + hash * ctx;
      // When ctx shifted right by carry's low five bits is not exactly 22, ctx is reset to 0
      // (carry - carry), so the next entry's update starts from zero.
      if (ctx >> (carry & 31) == 22) {
        carry += ctx * carry;
      } else {
        ctx = carry - carry;
      }
      out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(ctx, 12) + carry ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Counts items under trimmed text plus a tag "0" to "1f", as countDigests does, with each
   * occurrence adding 1. At most 32 items are read, and null items count as empty text.
   */
  public Map<String, Integer> countWeightedDigests(String[] items) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int ctx = 565397115;
    int carry = reversed ^ 0x21B3467B;
    int cnt = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> agg = new LinkedHashMap<>();
    for (int i = 0; i < cnt; i++) {
      int x = items[i] == null ? 0 : items[i].hashCode();
      for (int j = 0; j < 3; j++) {
        ctx += Integer.rotateRight(carry, ctx & 31) - (ctx - state);
        carry ^= seed + state;
      }
      ctx ^= carry - seed;
      int squared = carry ^ carry * carry;
      state -= ((ctx | state) ^ ctx & 0x26C) + (ctx ^ state);
      // state * ctx is compared with 22 after wraparound. For any other product, the first branch
      // rotates carry by the item's hash and folds it into ctx.
      if (state * ctx != 22) {
        carry = squared - (seed ^ ctx ^ (Integer.reverse(state) ^ squared));
        ctx -= Integer.rotateLeft(carry, x & 31) ^ ctx - state;
      } else {
        carry = ctx >>> (x & 31);
      }
      String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(ctx, 8) - carry ^ state) & 0x1F);
      agg.put(key, agg.getOrDefault(key, 0) + 1);
    }
    return agg;
  }

  /**
   * Folds up to 32 longs, last to first, into a packed long with the final ctx in the low 32 bits.
   */
  public long foldLongsReverse(long[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int ctx = 565397141;
    int carry = reversed ^ 0x21B34695;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long n = values[len - 1 - i];
      int nn = (int) (n ^ (n >>> 32));
      int base = ctx - ((ctx | seed) ^ ctx & 0x311);
      int mixed;
      // This signed test runs after wraparound: the first branch runs when carry + state exceeds
      // the folded element, and it replaces state with nn * base.
      if (carry + state > nn) {
        mixed = carry + ((base | base) ^ base & 0x3A7);
        state = nn * base;
      } else {
        mixed = carry - (state ^ carry);
      }
      carry = mixed + ((state | state) ^ state & 0x215 ^ mixed >>> (mixed & 31));
      ctx = base + (carry - seed);
    }
    return (((long) (Integer.rotateLeft(ctx, 31) - carry ^ state)) << 32) ^ ctx & 0xFFFFFFFFL;
  }

  /**
   * Rekeys the map as prefix + key + hex tag, with values as String.valueOf text. A null map gives
   * an empty map, and later entries win on key clashes.
   */
  public Map<String, String> rekeyMapMixed(Map<String, String> values, String prefix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int ctx = 565396993;
    int carry = bits ^ 0x21B34601;
    Map<String, String> out = new LinkedHashMap<>();
    if (values == null) return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : values.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int base;
      // (carry ^ state) is compared with the key's hash as signed ints, choosing between a
      // product-based and a subtraction-based base.
      if ((carry ^ state) <= hash) {
        int product = state * seed;
        base = product + (Integer.reverse(product) ^ carry ^ carry >>> (hash & 31));
      } else {
        base = state - (ctx - seed - ((carry | carry) ^ carry & 0x1C6));
      }
      for (int j = 0; j < 4; j++) {
        // base + carry < j is tested against 0, 1, 2 and 3 in turn. base and carry do not change
        // inside the loop, so when their sum is at least 3 every pass takes the XOR branch.
        if (base + carry < j) {
          ctx -= (base | hash) ^ base & 0x33C;
        } else {
          ctx ^= Integer.reverseBytes(base) ^ carry;
        }
      }
      int mixed = base + (Integer.reverseBytes(hash) ^ base);
      state = mixed ^ (mixed ^ ctx ^ ctx * carry);
      // The shift uses the hash's low five bits, so a hash of 33 shifts by 1.
      carry ^= state << (hash & 31);
      out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(ctx, 26) + carry ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 32 longs, last to first, into a packed long with the final ctx in the low half.
   */
  public long foldLongsShifted(long[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int ctx = 565397217;
    int carry = reversed ^ 0x21B346E1;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long n = values[len - 1 - i];
      int nn = (int) (n ^ (n >>> 32));
      int shift = carry & 31;
      // The selector is the two bits of state found at position carry & 31.
      switch (state >>> shift & 3) {
        case 0: state -= carry ^ carry; break;
        case 1: ctx ^= (ctx >>> shift) + (carry - nn); break;
        case 2: ctx += ((carry | state) ^ carry & 0x1B6) + (state >>> (ctx & 31)); break;
        case 3: ctx ^= Integer.lowestOneBit(state); break;
        default: state -= seed * ctx ^ carry + seed; break;
      }
      int mixed = ctx - ((state << (ctx & 31)) + (seed + ctx) * 355);
      ctx = Integer.rotateRight(mixed, nn & 31) + state * mixed;
      state -= Integer.lowestOneBit(carry) ^ ctx ^ (carry ^ state);
    }
    return (((long) (Integer.rotateLeft(ctx, 28) - carry ^ state)) << 32) ^ ctx & 0xFFFFFFFFL;
  }

  /**
   * Combines two ints and seed in one switch, one four-round loop and a final combine. ctx uses
   * first ^ second, but first also appears alone in cases 1 and 2 and in the loop, so swapping the
   * arguments can change the result.
   */
  public int mixPair(int first, int second) {
    int ctx = second ^ first ^ seed;
    int reversed = Integer.reverse(ctx);
    int carry = 565396511;
    int base = reversed ^ 0x21B3441F;
    // The case depends only on the low two bits of first ^ second ^ seed XORed with the constant.
    switch ((0x21B3441F ^ ctx) & 3) {
      case 0: carry = 565396511 >>> (seed & 31); break;
      case 1: carry = 0x21B3441F ^ (Integer.reverseBytes(first) ^ base); break;
      case 2: base -= 565396511 >> (first & 31) ^ (ctx + first) * 575; break;
      case 3: base += seed ^ base; break;
      default: base -= ctx - ctx; break;
    }
    int sum = carry + (base - seed);
    int mixed = sum + (Integer.bitCount(base) ^ sum) - (base - base - Integer.rotateRight(ctx, base & 31));
    for (int j = 0; j < 4; j++) {
      // base changes only in the else branch, so once rotateRight(base, seed & 31) is at least 14,
      // every remaining pass folds into mixed.
      if (Integer.rotateRight(base, seed & 31) >= 14) {
        mixed ^= (base | first) ^ base & 0x1F0 ^ Integer.rotateLeft(ctx, base & 31);
      } else {
        base += (mixed | ctx) ^ mixed & 0x56;
      }
    }
    // Parsed as (rotateLeft(mixed, 1) - base) ^ ctx.
    return Integer.rotateLeft(mixed, 1) - base ^ ctx;
  }

  /**
   * Hashes up to 16 rows and 16 columns per row into a packed long. Null rows are skipped and rows
   * may differ in length. Each row is read from index cols - 1 down to 0, so a 20-column row
   * contributes columns 15 down to 0.
   */
  public long hashMatrix(int[][] matrix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int ctx = 565397159;
    int carry = bits ^ 0x21B346A7;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int val = matrix[r][cols - 1 - c];
        int mixed = carry - (Integer.rotateRight(carry, carry & 31) + (ctx - val));
        int diff = state - val;
        for (int j = 0; j < 4; j++) {
          // state ^ state is 0, so each pass adds bitCount(val) ^ diff to state, and mixed is then
          // multiplied by the new state.
          state += (state ^ state) + (Integer.bitCount(val) ^ diff);
          mixed *= state;
        }
        carry = mixed + diff * state;
        ctx = diff - (Integer.lowestOneBit(carry) ^ carry);
        int j = 3;
        while (j > 0) {
          int next = j - 1;
          // next takes the values 2, 1 and 0; the else branch runs only when carry * seed equals
          // next.
          if (carry * seed != next) {
            carry = ctx - seed - (carry - val);
          } else {
            state -= Integer.reverse(next) ^ state ^ (Integer.reverse(state) ^ carry);
          }
          j = next;
        }
      }
    }
    // Packs (rotateLeft(ctx, 11) + carry) ^ state high and ctx low.
    return (((long) (Integer.rotateLeft(ctx, 11) + carry ^ state)) << 32) ^ ctx & 0xFFFFFFFFL;
  }

  /**
   * Hashes up to 16 by 16 cells into a packed long. Null rows are skipped, and each row is read
   * from its last kept column back to index 0.
   */
  public long hashMatrixWide(int[][] matrix) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int ctx = 565397125;
    int carry = reversed ^ 0x21B34685;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int val = matrix[r][cols - 1 - c];
        int base = ctx - (carry - state ^ ctx * carry);
        for (int j = 0; j < 2; j++) {
          state ^= carry & 0x24D ^ (carry | carry);
          carry = base + state;
        }
        // The three terms are fixed before the loop, so all three use base as it was before any of
        // them is added.
        int[] xs = {carry * carry, base + base, base - val};
        for (int x : xs) {
          base += x ^ base;
        }
        ctx = base + ((seed | state) ^ state & 0x25E ^ (Integer.reverse(val) ^ base));
        state += ((ctx | ctx) ^ ctx & 0x2F8) - state * carry;
        carry += Integer.bitCount(val) ^ carry ^ carry + state;
      }
    }
    return (((long) (Integer.rotateLeft(ctx, 6) + carry ^ state)) << 32) ^ ctx & 0xFFFFFFFFL;
  }

  /**
   * Maps each of the first 32 ints to one mixed int, position by position. state, ctx and carry
   * carry over, so each output depends on all earlier inputs.
   */
  public int[] mixArray(int[] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int ctx = 565396653;
    int carry = reversed ^ 0x21B344AD;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = input[i];
      // & binds tighter than ^, so the low two bits of (state | carry) ^ (state & 0x2D6) pick the
      // state update.
      switch (((state | carry) ^ state & 0x2D6) & 3) {
        case 0: state = state >>> (state & 31) ^ Integer.rotateLeft(state, carry & 31); break;
        case 1: state += state + x + Integer.rotateRight(ctx, carry & 31); break;
        case 2: state -= seed ^ ctx; break;
        default: state += (state + x) * 429; break;
      }
      int base = ctx + (x ^ state);
      Integer.reverse(carry);
      for (int j = 0; j < 3; j++) {
        // (carry & 0x90) ^ carry is carry with bits 0x90 cleared, so each pass amounts to carry +=
        // carry & 0x90; one pass turns 0x90 into 0x120.
        carry = carry + carry - (carry & 0x90 ^ (carry | carry));
      }
      int mixed = base + carry * carry;
      ctx = mixed + ((seed ^ mixed) - (state >> (state & 31)));
      carry = (state + ctx) * 167;
      out[i] = Integer.rotateLeft(ctx, 30) ^ state ^ carry;
    }
    return out;
  }

  /**
   * Produces one byte per input byte, up to 32. ctx stays fixed at ref ^ seed for the whole call,
   * and only base carries state from byte to byte.
   */
  public byte[] scrambleBytesKeyed(byte[] input, int ref) {
    int ctx = ref ^ seed;
    int base = 0x21B3451C ^ Integer.reverse(ctx);
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte x = input[i];
      int diff = base - x;
      int mixed = ctx ^ diff;
      for (int j = 0; j < 2; j++) {
        // Subtracts ctx >>> (seed & 31) twice, that is, twice that amount.
        base -= ctx >>> (seed & 31);
      }
      // Parsed as (diff - base) ^ mixed ^ diff.
      int carry = diff - base ^ mixed ^ diff;
      // (carry ^ carry) * seed is 0, so base becomes x + carry, the sign-extended byte plus carry.
      base = x + carry ^ (carry ^ carry) * seed;
      out[i] = (byte) (Integer.rotateLeft(carry, 5) - base ^ ctx);
    }
    return out;
  }

  /**
   * Mixes each of the first 32 values into a new int and returns those mixed ints sorted, not the
   * input values. carry never changes, so every output is XORed with the same mask, and each
   * result depends on earlier elements through ctx and state.
   */
  public int[] sortInts(int[] values, boolean desc) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int ctx = 565396606;
    int carry = reversed ^ 0x21B3447E;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int val = values[i];
      for (int j = 0; j < 2; j++) {
        ctx -= state + ctx;
        // state is XORed with 0 and then 1, so each element flips bit 0 of state once.
        state ^= j;
      }
      int base = ctx + (ctx - seed - (val + state));
      int mixed = base + Integer.rotateRight(base, state & 31);
      ctx = mixed ^ (mixed + mixed) * 791;
      out[i] = Integer.rotateLeft(ctx, 13) ^ state ^ carry;
    }
    // insertion sort, descending when desc is set
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      // The comparisons are strict, so equal values keep their order. [3, 1, 2] becomes [1, 2, 3],
      // or [3, 2, 1] with desc.
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Returns running sums: out[i] is the sum of the packed values for elements 0..i, wrapping on
   * long overflow, so out[i] - out[i - 1] gives element i's value.
   */
  public long[] prefixSumLongs(int[] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int ctx = 565396738;
    int carry = reversed ^ 0x21B34502;
    int len = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[len];
    long acc = 0;
    for (int i = 0; i < len; i++) {
      int val = input[i];
      int base = state + (Integer.bitCount(seed) ^ ctx);
      // Cases 0 and 1 update ctx or carry; selector values 2 and 3 both recompute base from ctx
      // and the element's low five bits.
      switch ((Integer.bitCount(seed) ^ base) & 3) {
        case 0: ctx -= (carry >> (base & 31)) + ((ctx | base) ^ ctx & 0x343); break;
        case 1: carry -= seed * base; break;
        default: base = (base ^ ctx) - Integer.rotateLeft(ctx, val & 31); break;
      }
      int mixed = base - (base * carry - (Integer.highestOneBit(carry) ^ ctx));
      Integer.highestOneBit(seed);
      for (int j = 0; j < 2; j++) {
        mixed ^= ctx + carry;
      }
      state = mixed ^ seed * ctx;
      ctx += ((ctx | state) ^ ctx & 0x235) - (carry >>> (carry & 31));
      // The packed value has rotateLeft(ctx, 19) ^ state ^ carry high and ctx low, and it is added
      // to acc.
      acc += (((long) (Integer.rotateLeft(ctx, 19) ^ state ^ carry)) << 32) ^ ctx & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Derives folded, mixed and mult from first, second and seed, like mixGcd. It then takes the gcd
   * of |first| + (folded & 0xFF) + 1 and |second| + (mixed & 0xFF) + 1 in long arithmetic and XORs
   * it with a final mix. Both operands are at least 1, so the gcd is at least 1.
   */
  public long mixGcdPair(int first, int second) {
    int ctx = first ^ second ^ seed;
    int bits = Integer.bitCount(ctx);
    int carry = 565396674;
    int base = bits ^ 0x21B344C2;
    int rem = Integer.rotateLeft(ctx, ctx & 31) - (ctx + base);
    int state = seed;
    // The selector reads only seed and constants, so a given seed always takes the same case.
    switch (((0x21B344C2 | state) ^ 0xC2) & 3) {
      case 0: rem = base & 0x1D4 ^ (state | base); break;
      case 1: base ^= (565396674 + first) * 455 + (rem << (base & 31)); break;
      case 2: carry = 565396674 + (base - first); break;
      default: carry = rem & 0x316 ^ (rem | rem); break;
    }
    int mixed = carry - (base * rem - (carry + rem) * 259);
    int mult = base * first ^ base;
    if (rem * mult == mixed) {
      mixed -= Integer.rotateLeft(mixed, mult & 31);
    } else {
      // Integer.reverse(0) is 0, so rem simply becomes mixed.
      rem = mixed ^ Integer.reverse(0);
    }
    int folded = rem + (mixed - seed) - ((mult >> (mult & 31)) - (Integer.bitCount(mixed) ^ mixed));
    long num = Math.abs((long) first) + (folded & 0xFF) + 1L;
    long denom = Math.abs((long) second) + (mixed & 0xFF) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (denom != 0) {
      long t = num % denom;
      num = denom;
      denom = t;
    }
    // folded ^ (rotateLeft(mixed, 28) - mult) is sign-extended to long before the XOR with the
    // gcd.
    return num ^ (folded ^ Integer.rotateLeft(mixed, 28) - mult);
  }

  /**
   * Returns the last index among the first 32 elements whose running mix equals ref, or -1. Here
   * each element's value also steers a branch on the way.
   */
  public int lastMatchIndexSeeded(int[] input, int ref) {
    int ctx = seed ^ ref;
    int bits = Integer.bitCount(ctx);
    int carry = 565397018;
    int base = bits ^ 0x21B3461A;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int res = -1;
    for (int i = 0; i < len; i++) {
      int val = input[i];
      int sum = carry + (carry + ctx);
      base += base + sum + (base << (base & 31));
      int mask;
      if (Integer.rotateRight(base, base & 31) == sum) {
        mask = (sum | ctx) ^ sum & 0x30;
      } else {
        ctx = Integer.rotateLeft(ctx, 1);
        mask = base ^ 1;
      }
      ctx ^= mask;
      // (sum + ctx) * 731, after wraparound, is compared with the element as signed ints to decide
      // whether base or sum absorbs the update.
      if ((sum + ctx) * 731 >= val) {
        base = base - ctx * sum ^ seed + ctx;
      } else {
        sum += (Integer.reverse(ctx) ^ ctx) + (sum - seed);
      }
      carry = (sum ^ (Integer.reverseBytes(base) ^ ctx) - (seed + base)) + ((val | base) ^ base & 0x2E);
      // A later match overwrites res, so the last matching index is returned.
      if ((Integer.rotateLeft(carry, 8) ^ ctx ^ base) == ref) {
        res = i;
      }
    }
    return res;
  }

  /**
   * Hashes up to 16 by 16 cells into a packed long and skips null rows. It reads each row left to
   * right, where hashMatrix and hashMatrixWide read rows backwards.
   */
  public long hashMatrixStepped(int[][] matrix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int ctx = 565396934;
    int carry = bits ^ 0x21B345C6;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int val = matrix[r][c];
        int base = carry + (state << (carry & 31) ^ (state ^ carry));
        int mixed = ctx ^ Integer.rotateRight(state, base & 31);
        for (int j = 0; j < 3; j++) {
          base += mixed - val;
          // state ^= state * base, so a zero state stays zero within this loop.
          state ^= state * base;
        }
        carry = base ^ mixed << (base & 31);
        ctx = mixed ^ (carry >> (mixed & 31) ^ mixed * state);
      }
    }
    // Packs (rotateLeft(ctx, 23) - carry) ^ state high and ctx low.
    return (((long) (Integer.rotateLeft(ctx, 23) - carry ^ state)) << 32) ^ ctx & 0xFFFFFFFFL;
  }

  /**
   * Hashes the first 64 characters, last to first. The character value is read only in case 0 of
   * the switch, so it enters the mix only on steps where that case is chosen.
   */
  public int hashReversed(String input, int ref) {
    int ctx = ref ^ seed;
    int bits = Integer.bitCount(ctx);
    int carry = 565396798;
    int base = bits ^ 0x21B3453E;
    String src = input == null ? "" : input;
    int len = Math.min(src.length(), 64);
    for (int i = 0; i < len; i++) {
      int ch = src.charAt(len - 1 - i);
      switch ((Integer.reverse(base) ^ ctx) & 3) {
        case 0: carry -= ((ch | carry) ^ carry & 0x283) - ((base | base) ^ base & 0x83); break;
        case 1: carry += (base + ctx) * 983 + (carry ^ base); break;
        default: base -= Integer.reverse(base) ^ base; break;
      }
      int mixed = base + (carry ^ ctx ^ Integer.rotateRight(ctx, ctx & 31));
      // tripled is 3 * mixed, with wraparound.
      int tripled = mixed + (mixed + mixed);
      base = tripled ^ Integer.rotateRight(tripled, carry & 31);
    }
    return Integer.rotateLeft(carry, 17) ^ ctx ^ base;
  }

  /**
   * Counts up to 32 items under trimmed text plus a tag "0" to "1f", in first-seen order; null
   * items count as hash 0 and empty text.
   */
  public Map<String, Integer> countSeededDigests(String[] items) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int ctx = 565396774;
    int carry = reversed ^ 0x21B34526;
    int cnt = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> agg = new LinkedHashMap<>();
    for (int i = 0; i < cnt; i++) {
      int x = items[i] == null ? 0 : items[i].hashCode();
      int diff = state - (Integer.bitCount(ctx) ^ ctx);
      ctx ^= Integer.rotateRight(ctx, diff & 31);
      for (int j = 0; j < 2; j++) {
        if (diff * diff > 24) {
          carry += diff - ctx;
        } else {
          carry -= (carry + diff) * 153;
        }
      }
      state = diff ^ ((seed | ctx) ^ ctx & 0x211) - ((ctx | diff) ^ ctx & 0x204);
      Integer.rotateLeft(carry, x & 31);
      Integer.highestOneBit(x);
      for (int j = 0; j < 4; j++) {
        // Each pass sets carry to ctx * ctx, so carry leaves the loop as that square.
        carry = ctx * ctx;
      }
      // The tag is the low five bits of (rotateLeft(ctx, 7) + carry) ^ state, in hex without
      // padding.
      String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(ctx, 7) + carry ^ state) &
          0x1F);
      agg.put(key, agg.getOrDefault(key, 0) + 1);
    }
    return agg;
  }

  /**
   * Splits the first 64 characters in order and closes a piece when the low three bits of the
   * final mix are clear. No piece is empty, and joining the pieces restores the prefix.
   */
  public String[] splitByMask(String input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int ctx = 565396805;
    int carry = bits ^ 0x21B34545;
    String src = input == null ? "" : input;
    int len = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int x = src.charAt(i);
      for (int j = 0; j < 2; j++) {
        // 0 >= j holds only for j = 0. The first pass sets ctx to carry and the second sets state
        // to carry, so both equal carry after the loop.
        if (ctx - ctx >= j) {
          ctx ^= ctx ^ carry;
        } else {
          state ^= carry ^ state;
        }
      }
      carry += seed ^ ctx;
      int val = ctx - ctx * x;
      // Two bits of val, rotated by the character's low five bits, pick one of four updates.
      switch (Integer.rotateLeft(val, x & 31) & 3) {
        case 0: carry -= carry * x; break;
        case 1: state ^= ((seed | val) ^ val & 0x1C5) + (Integer.lowestOneBit(state) ^ state); break;
        case 2: carry -= (carry << (state & 31)) - (carry ^ state); break;
        case 3: carry = (val + seed) * 327 + (seed ^ state); break;
        default: state -= seed * val; break;
      }
      ctx = val - ((state | carry) ^ state & 0xBD);
      cur.append((char) x);
      int flag = (Integer.rotateLeft(ctx, 26) - carry ^ state) & 7;
      if (flag == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Passes value through a new Mixer's scramble, then mixes the result with seed in one switch and
   * a final combine, with no loop.
   */
  public int mixInt(int value) {
    Mixer mixer = new Mixer();
    int x = mixer.scramble(value);
    int ctx = seed ^ x;
    int base = Integer.reverseBytes(ctx) ^ 0x21B3442F;
    int carry = ctx + (Integer.rotateRight(565396527, ctx & 31) + (Integer.highestOneBit(x) ^ 0x21B3442F));
    // zero is always 0, so acc starts as the constant alone.
    int zero = base ^ base;
    int acc = 565396527 + zero;
    // Parsed as (carry - base) & 3, which picks one of four updates.
    switch (carry - base & 3) {
      case 0: base ^= acc + carry + (Integer.reverseBytes(acc) ^ carry); break;
      case 1: acc = (seed ^ acc) - ((acc | base) ^ base & 0x380); break;
      case 2: base += zero ^ base * base; break;
      case 3: base += zero - (carry + base) * 253; break;
      default: base = acc >>> (acc & 31); break;
    }
    return Integer.bitCount(seed) ^ base ^ (carry ^ Integer.rotateLeft(acc, 30));
  }

  /**
   * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by |carry| + 1,
   * where carry is the running mix. The factor and divisor are positive, so each output keeps its
   * input's sign, and zero, infinite or NaN inputs stay zero, infinite or NaN.
   */
  public double[] scaleDoubles(double[] input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int ctx = 565396585;
    int carry = bits ^ 0x21B34469;
    int len = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // Casting the bit pattern to int keeps its low 32 bits; doubles such as 1.0, 2.0 and 0.5
      // have all-zero low bits and give fb = 0.
      int fb = (int) Double.doubleToLongBits(input[i]);
      int mixed = carry ^ (carry - fb ^ (carry + state) * 219);
      carry = mixed + (ctx + mixed ^ ctx * mixed);
      Integer.rotateLeft(carry, seed & 31);
      for (int j = 0; j < 4; j++) {
        carry += Integer.rotateRight(state, ctx & 31) ^ ctx - state;
      }
      for (int j = 2; j > 0; j--) {
        carry += carry >> (carry & 31);
        ctx = (ctx ^ j) + Integer.rotateRight(state, state & 31);
      }
      ctx ^= (carry + carry) * 283 - (seed + state);
      state ^= Integer.bitCount(state) ^ carry;
      // Input 2.0 with a masked value of 3 and carry = -5 gives 2.0 * 4.0 / 6.0, about 1.333.
      // Converting carry to double before Math.abs keeps Integer.MIN_VALUE positive.
      out[i] = input[i] * (((Integer.rotateLeft(ctx, 23) - carry ^ state) & 0x7F) + 1.0) / (Math.abs((double) carry) + 1.0);
    }
    return out;
  }

  /**
   * Generates min(64, max(0, count)) packed longs from ctx = seed ^ count, with the loop index i
   * mixed in at each step.
   */
  public List<Long> generateLongSeqMixed(int count) {
    int ctx = seed ^ count;
    int reversed = Integer.reverseBytes(ctx);
    int carry = 565397231;
    int base = reversed ^ 0x21B346EF;
    List<Long> seq = new ArrayList<>();
    int len = Math.min(64, Math.max(0, count));
    for (int i = 0; i < len; i++) {
      int x = ctx ^ (base ^ i ^ (ctx + ctx) * 191);
      // & binds tighter than ^, so the test is ((base | i) ^ (base & 0x26D)) < carry, signed.
      if (((base | i) ^ base & 0x26D) < carry) {
        ctx = x - ((Integer.highestOneBit(i) ^ x) - (x + x) * 47);
        carry = Integer.rotateLeft(ctx, carry & 31);
      } else {
        ctx = (carry >> (carry & 31)) - (seed ^ carry);
      }
      base ^= carry * seed + ctx * base;
      switch (((carry | carry) ^ carry & 0x2B3) & 3) {
        case 0: carry += Integer.reverseBytes(base) ^ carry; break;
        case 1: ctx = (base | base) ^ base & 0x331 ^ ((carry | base) ^ carry & 0x1A5); break;
        case 2: carry += ctx * i; break;
        default: ctx -= (carry ^ seed) - (seed ^ base); break;
      }
      carry ^= (base ^ i) - ((ctx | base) ^ ctx & 0x252);
      // Packs rotateLeft(carry, 7) ^ ctx ^ base high and carry low.
      seq.add(((long) (Integer.rotateLeft(carry, 7) ^ ctx ^ base) << 32) ^ carry & 0xFFFFFFFFL);
    }
    return seq;
  }

  public int mixIntFolded(int value) {
    int ctx = seed ^ value;
    int base = Integer.reverseBytes(ctx) ^ 0x21B346B1;
    int carry = 565397169 + (ctx - seed);
    int acc = base + (value ^ ctx);
    for (int i = 0; i < 4; i++) {
      // acc is rotated by its own low five bits, and carry - acc is computed first because - binds
      // tighter than ^.
      acc ^= Integer.rotateLeft(acc, acc & 31) ^ carry - acc;
      carry ^= ctx >> (carry & 31) ^ (seed ^ carry);
    }
    int mixed = (Integer.highestOneBit(seed) ^ ctx) + (acc >>> (acc & 31));
    int rotated = carry + Integer.rotateRight(mixed, ctx & 31);
    int diff = mixed ^ mixed - seed;
    // Parsed as ctx ^ (rotateLeft(rotated, 29) + diff).
    return ctx ^ Integer.rotateLeft(rotated, 29) + diff;
  }

  /**
   * Builds one mixed int per position for the first 32 entries and returns those ints sorted,
   * ascending or, with desc, descending; the input values themselves do not appear in the result.
   */
  public int[] sortIntsReverse(int[] input, boolean desc) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int ctx = 565397084;
    int carry = reversed ^ 0x21B3465C;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int val = input[i];
      ctx ^= carry * carry - (ctx - carry);
      carry ^= carry >>> (ctx & 31);
      for (int j = 0; j < 2; j++) {
        state = Integer.rotateLeft(carry, seed & 31);
        carry ^= ((ctx | state) ^ ctx & 0x80) + (ctx + state);
      }
      int mixed = state & 0x256 ^ (state | ctx);
      state = mixed & 0x3C5 ^ (mixed | carry);
      out[i] = Integer.rotateLeft(ctx, 11) + carry ^ state;
    }
    // insertion sort, descending when desc is set
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      // Strict comparisons keep equal values in their original order.
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Produces one byte per input byte, up to 32, with ctx, base and carry rolling from byte to
   * byte.
   */
  public byte[] scrambleBytesRolling(byte[] input, int ref) {
    int ctx = ref ^ seed;
    int reversed = Integer.reverse(ctx);
    int carry = 565397013;
    int base = reversed ^ 0x21B34615;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte x = input[i];
      ctx -= carry * x;
      base += carry >>> (seed & 31);
      // x is a signed byte, so & 31 works on its sign-extended value: -1 gives a shift of 31 and
      // 33 gives 1.
      int shift = x & 31;
      carry = Integer.rotateLeft(carry - ((seed | ctx) ^ ctx & 0x2BC ^ base * x), shift);
      // This signed test runs after wraparound: base - carry <= carry picks between reshaping
      // carry and reshaping base.
      if (base - carry <= carry) {
        int mixed = carry - ((carry >> shift) - (x + base) * 355);
        carry = mixed - ((base ^ mixed) - (base - seed));
      } else {
        base ^= ((seed | ctx) ^ ctx & 0x2B9) - ((base | base) ^ base & 0x139);
      }
      for (int j = 0; j < 2; j++) {
        ctx ^= carry - carry;
      }
      out[i] = (byte) (Integer.rotateLeft(carry, 4) ^ ctx ^ base);
    }
    return out;
  }

  /**
   * Mixes value and seed in a straight line, with no loop or branch.
   */
  public int mixIntSalted(int value) {
    int ctx = seed ^ value;
    int base = Integer.bitCount(ctx) ^ 0x21B345D2;
    int carry = ctx ^ Integer.rotateRight(base, ctx & 31);
    int mixed = base - (carry ^ Integer.highestOneBit(565396946) ^ (carry + value) * 891);
    // mixed >>> 18 keeps the top 14 bits of mixed, shifted down to the low end.
    int scaled = 565396946 * mixed - (mixed >>> 18);
    int folded = mixed + ((scaled & 0x93 ^ (scaled | 0x21B345D2)) + 2156);
    // Parsed as (rotateLeft(565396946, 29) - folded) ^ ((565396946 - folded) + (value ^
    // 0x21B345D2)).
    return Integer.rotateLeft(565396946, 29) - folded ^ 565396946 - folded + (value ^ 0x21B345D2);
  }
}
