/*
 * Scrambles arrays, strings, maps, 2D grids and single ints into hashes, transformed arrays,
 * bucket counts, groupings, text splits and index lookups, each with its own mixing recipe. Every
 * method copies the field state0, usually combined with a method-specific constant, into local
 * registers (st, acc, mix, key). It then walks a bounded part of its input: 32 array elements, 64
 * characters or a 16 by 16 grid. Each element is folded into those registers through rotates,
 * shifts, xors and wrapping multiplies, and the registers carried from one element to the next
 * make every output depend on what came before. No method assigns a field, so calls need no order,
 * but all results change with state0. The splitters and bucketers decide cuts and slots from low
 * bits of the running registers, and the map methods rebuild each key with a prefix and a hex
 * suffix in insertion order.
 */
package app.hash128;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.mixing.IntMixer;

public final class DigestEngine {
  /**
   * Seed read by every method, often several times per call, as a starting register, an xor mask
   * and a rotate or shift amount after masking with 0x1f; it is public and mutable, so changing it
   * changes the results of later calls.
   */
  public int state0 = 606015;
  public final long seedSalt;

  public DigestEngine() {
    seedSalt = 982751695L;
  }

  /**
   * Output has one byte per input byte, capped at 32, and a null input gives an empty array. Each
   * byte depends on every earlier byte because mix, key and acc carry across iterations, and seed
   * only enters through the first mix.
   */
  public byte[] encodeBytes(byte[] in, int seed) {
    int mix = seed ^ state0;
    int reverse = Integer.reverse(mix);
    int acc = 982751965;
    int key = reverse ^ 0x3a939add;
    int len;
    // Bytes past index 31 are ignored, so a 40-byte input yields a 32-byte result.
    if (in == null) len = 0; else len = Math.min(in.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte input = in[i];
      // The byte is sign-extended before Integer.reverse: byte 1 becomes 0x80000000, while byte -1
      // stays -1 because all of its bits are set.
      key += Integer.reverse(input) ^ mix;
      int t = Integer.bitCount(acc) ^ key;
      // Masking with 0x1f keeps each rotate amount in 0..31; Java would mask the distance the same
      // way, but the explicit mask keeps the range visible.
      mix ^= Integer.rotateLeft(t, key & 0x1f) - Integer.rotateRight(mix, state0 & 0x1f);
      Integer.rotateRight(mix, t & 0x1f);
      acc = state0 + mix;
      // acc * acc wraps on overflow, so this compares a wrapped 32-bit square with key; the else
      // branch runs only on exact equality.
      if (acc * acc != key) {
        key += (mix + key) * 855;
        acc = mix << (mix & 0x1f);
      } else {
        mix -= input;
      }
      // The cast keeps only the low 8 bits of the combined register value.
      out[i] = (byte) (Integer.rotateLeft(acc, 23) ^ mix ^ key);
    }
    return out;
  }

  /**
   * Returns 13 counters built from the first 64 characters, visited from index len-1 down to 0;
   * for a 100-character string that is indexes 63..0, not the string's last characters. Null is
   * treated as the empty string and yields all zeros.
   */
  public int[] bucketLetters(String text) {
    int len;
    int st = state0;
    int acc = Integer.reverseBytes(st) ^ 0x3a939a78;
    if (text == null) text = "";
    len = Math.min(text.length(), 64);
    int[] out = new int[13];
    for (int j = 0; j < len; j++) {
      int ch = text.charAt(len - 1 - j);
      // The wrapping square of acc plus a rotation of a constant by st drives the per-character
      // state.
      acc = acc * acc + Integer.rotateRight(982751864, st & 0x1f);
      int t = st - (ch * acc + (acc ^ st));
      st = t ^ (t >>> (state0 & 0x1f)) + ((0x3a939a78 | t) ^ 0x38);
      Integer.rotateRight(982751864, st & 0x1f);
      // acc does not change inside this loop, so the four passes add 4 * (982751864 - acc) to st
      // with wraparound.
      for (int k = 0; k < 4; k++) {
        st += 982751864 - acc;
      }
      // Clearing the sign bit before % 13 keeps the slot in 0..12, and the increment (acc & 3) + 1
      // is 1..4, so the counters sum to between len and 4 * len.
      out[((Integer.rotateLeft(982751864, 29) + acc ^ st) & 0x7fffffff) % 13] += (acc & 3) + 1;
    }
    return out;
  }

  /**
   * Groups up to 32 values, taken from the last index toward the first, into buckets keyed 0..6.
   * The LinkedHashMap keeps keys in order of first use, and each stored element is val ^ mix for
   * the mix of that step, not the original value.
   */
  public Map<Integer, List<Integer>> groupByBucket7(int[] arr) {
    Map<Integer, List<Integer>> m;
    int len;
    int st = state0;
    int reverseBytes = Integer.reverseBytes(st);
    int acc = 982752153;
    int mix = reverseBytes ^ 0x3a939b99;
    if (arr == null) len = 0; else len = Math.min(arr.length, 32);
    m = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int val = arr[len - 1 - i];
      // Four rounds feed mix into st; highestOneBit(st) is 0 when st is 0 and negative when st is
      // negative.
      for (int k = 0; k < 4; k++) {
        mix += Integer.rotateRight(acc, mix & 0x1f);
        st ^= st - acc + (Integer.highestOneBit(st) ^ mix);
      }
      int t = acc - (state0 + st);
      int shift = mix & 0x1f;
      int u = t - Integer.rotateRight(mix, shift);
      // & binds tighter than ^, so this is ((st | val) ^ (st & 0x28d)) & 3, a selector in 0..3
      // that decides which register the branch below updates.
      int sel = ((st | val) ^ st & 0x28d) & 3;
      if (sel == 0) {
        u -= state0 ^ u;
      } else if (sel == 1) {
        st -= Integer.rotateRight(mix, state0 & 0x1f) + (st - val);
      } else if (sel == 2) {
        // Because + binds tighter than ^, the right side is (st - st) ^ (mix + mix), which equals
        // mix + mix.
        st ^= st - st ^ mix + mix;
      } else {
        // (mix - mix) is zero, so mix becomes st rotated right by the shift taken before this
        // branch.
        mix = Integer.rotateRight(st, shift) + (mix - mix);
      }
      acc = (u + mix) * 263 + (Integer.highestOneBit(state0) ^ u);
      // Clearing the sign bit before % 7 keeps the bucket key in 0..6.
      int key = ((Integer.rotateLeft(acc, 29) ^ st ^ mix) & 0x7fffffff) % 7;
      List<Integer> bucket = m.get(key);
      // The list for a key is created on its first use and reused for later values with the same
      // key.
      if (bucket == null) { bucket = new ArrayList<Integer>(); m.put(key, bucket); }
      bucket.add(val ^ mix);
    }
    return m;
  }

  /**
   * Folds up to 32 longs, from the last index toward the first, into one long; an empty or null
   * array still returns a value built from the starting registers.
   */
  public long hashLongArray(long[] in) {
    int len;
    int st = state0;
    int reverse = Integer.reverse(st);
    int acc = 982752411;
    int mix = reverse ^ 0x3a939c9b;
    if (in == null) len = 0; else len = Math.min(in.length, 32);
    for (int i = 0; i < len; i++) {
      long val = in[len - 1 - i];
      // Each long is reduced to 32 bits by xoring its halves: 0x0000000100000002L gives 2 ^ 1 = 3.
      int t = st + (acc - (int) (val ^ val >>> 32));
      int round = 2;
      // The do-while body runs twice, with round equal to 2 and then 1, and each pass picks its
      // formula from a signed comparison of rotated acc with 28.
      do {
        t += Integer.rotateLeft(acc, round & 0x1f) >= 28 ? acc >>> (t & 0x1f) ^ acc * acc : (acc + acc) * 793;
      } while (--round > 0);
      mix ^= t ^ Integer.reverseBytes(t);
      int sh = mix & 0x1f;
      acc -= mix >> sh;
      // (mix ^ mix) is zero, so st becomes mix * (mix << sh) with wraparound.
      st = mix * ((mix << sh) + (mix ^ mix));
    }
    // Shift binds tighter than ^ and & tighter than ^, so the high word is the mixed int and the
    // low word is acc masked to 32 bits; without the mask, sign extension of a negative acc would
    // overwrite the high word.
    return (long) (Integer.rotateLeft(acc, 18) - mix ^ st) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Mixes one int through three rounds in which either mix or acc changes, and because the
   * compared registers change, later rounds may take the other branch.
   */
  public int mixValue(int v) {
    int mix = state0 ^ v;
    int key = Integer.bitCount(mix) ^ 0x3a939b2c;
    int acc = key - v * key;
    for (int i = 0; i < 3; i++) {
      if ((acc ^ 0x3a939b2c) > mix) {
        mix ^= (state0 | acc) ^ acc & 0x35f ^ ((0x3a939b2c | state0) ^ 8);
      } else {
        acc -= (acc + mix) * 473 ^ (Integer.bitCount(982752044) ^ 0x3a939b2c);
      }
    }
    int scaled = (state0 + acc) * 945;
    // + binds tighter than ^, so the result is scaled ^ (rotateLeft(...) + acc).
    return scaled ^ Integer.rotateLeft(982752044 + (982752044 + acc + Integer.rotateLeft(scaled, 12)), 16) + acc;
  }

  /**
   * Straight-line finisher for one int; sh comes from the low five bits of x and sets the rotate
   * and shift amounts.
   */
  public int finalizeInt(int x) {
    int mix = state0 ^ x;
    int key = Integer.reverse(mix) ^ 0x3a939bb2;
    int b = mix + (((key | 0x3a939bb2) ^ key & 0x199) - (mix - x));
    // b - b is zero, so c is 982752178 plus ((key | b) ^ (key & 0xdc)).
    int c = 982752178 + (b - b ^ ((key | b) ^ key & 0xdc));
    int d = b + (Integer.reverseBytes(b) ^ c);
    int sh = x & 0x1f;
    int e = d - (key * d + (c ^ Integer.rotateRight(d, sh) + (c << sh)) * d) ^ (key + x) * 755;
    int f = e ^ key;
    // The equality holds only for particular values of key and e, so the else branch, which
    // rewrites key, is the usual path.
    if ((key + e) * 217 == f) {
      e = key & 0x5d ^ (x | key);
      f -= e * f;
    } else {
      key ^= Integer.rotateRight(e, state0 & 0x1f) - Integer.rotateLeft(key, f & 0x1f);
    }
    // Evaluates as (rotateLeft(f, 18) + key) ^ e.
    return Integer.rotateLeft(f, 18) + key ^ e;
  }

  /**
   * Returns one output character per input character for the first 64, walking them from index
   * len-1 down to 0; null or empty input gives an empty string.
   */
  public String scrambleText(String text) {
    int len;
    int st = state0;
    int reverseBytes = Integer.reverseBytes(st);
    int acc = 982752670;
    int mix = reverseBytes ^ 0x3a939d9e;
    if (text == null) text = "";
    len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int ch = text.charAt(len - 1 - i);
      int t = acc + mix * acc;
      // pick ties the current character into acc; ^ has lower precedence than +, so ch only enters
      // through (ch | mix) ^ (mix & 0x3cd).
      int pick = t ^ ((ch | mix) ^ mix & 0x3cd) + (Integer.lowestOneBit(t) ^ mix);
      mix += Integer.bitCount(state0) ^ mix;
      // The rotated st must equal exactly 19 for the first formula, so the second formula is the
      // usual path.
      if (Integer.rotateLeft(st, mix & 0x1f) == 19) {
        acc = pick + (((mix | state0) ^ mix & 0x3e) + (mix - state0)) ^ (st >>> (state0 & 0x1f)) - (st - state0);
      } else {
        acc = pick + ((state0 + mix) * 851 + (mix + st) * 157);
      }
      // printable character in the range 32..95
      sb.append((char) (((Integer.rotateLeft(acc, 8) ^ st ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Two conditional rounds mix e and acc, then b picks one of two finishing updates; x enters
   * through mix, its lowest set bit and its low five bits as a rotate amount.
   */
  public int scrambleInt(int x) {
    int mix = state0 ^ x;
    int bitCount = Integer.bitCount(mix);
    int acc = 982752372;
    int key = bitCount ^ 0x3a939c74;
    // Because - binds tighter than ^, this is (mix - ((key - 982752372) ^ rotateLeft(mix, 20))) ^
    // (982752372 + key).
    int e = mix - (key - 982752372 ^ Integer.rotateLeft(mix, 20)) ^ 982752372 + key;
    int round = 2;
    do {
      if ((key + acc) * 749 < e) {
        acc = (acc & 0x1e1 ^ (acc | e)) + (key + key);
      } else {
        e = Integer.rotateLeft(e, acc & 0x1f) ^ acc + round;
      }
    } while (--round > 0);
    int b = key - (Integer.lowestOneBit(x) ^ key);
    // The condition is ((b | e) ^ (b & 0x2b4)) > b, a signed comparison.
    if (((b | e) ^ b & 0x2b4) > b) {
      b += (b + e) * 945;
      int diff = acc - b;
      acc = diff + diff;
    } else {
      e -= Integer.reverseBytes(acc) ^ e;
    }
    int f = e + ((b + e) * 915 ^ b * e);
    int g = f - (Integer.rotateRight(f, x & 0x1f) - Integer.rotateLeft(b, f & 0x1f));
    return Integer.rotateLeft(acc, 10) ^ g ^ b;
  }

  /**
   * Copies a map into a new LinkedHashMap in the input's iteration order, renaming each key to
   * prefix + key + a hex suffix from the running state; a null map gives an empty map and a null
   * prefix acts as "". Null keys and values turn into the string "null" through String.valueOf,
   * and if two entries build the same new key, the later value replaces the earlier one.
   */
  public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
    int st = state0;
    int reverseBytes = Integer.reverseBytes(st);
    int acc = 982751898;
    int mix = reverseBytes ^ 0x3a939a9a;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, String> e = it.next();
      String key = String.valueOf(e.getKey());
      int akey = key.hashCode();
      int t = acc - ((Integer.highestOneBit(st) ^ st) + (mix + akey));
      int u = mix + Integer.rotateLeft(t, t & 0x1f);
      int zero = t - t;
      // zero is 0, so acc becomes st ^ (st & 0x1b5), which is st with the bits of 0x1b5 cleared;
      // st is not reassigned in this loop.
      acc = zero ^ ((st | zero) ^ st & 0x1b5 ^ zero - zero);
      mix = u + (Integer.lowestOneBit(akey) ^ acc);
      // Integer.toHexString prints the value as unsigned lowercase hex without leading zeros, so
      // suffixes vary from 1 to 8 digits.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 12) - mix ^ st), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes x after first passing it through IntMixer.mix, then runs two conditional doubling rounds
   * on head and tail.
   */
  public int hashInt(int x) {
    int y = new IntMixer().mix(x);
    int mix = state0 ^ y;
    int bitCount = Integer.bitCount(mix);
    int key = bitCount ^ 0x3a939a97;
    if ((Integer.reverseBytes(mix) ^ mix) <= y) {
      // mix - (0 - s) is mix + s, where s is mix shifted right unsigned by its own low five bits.
      mix = mix - (0 - (mix >>> (mix & 0x1f))) ^ (bitCount ^ state0 + key);
    } else {
      key += (mix + y) * 247;
    }
    int head = (0x3a939a97 ^ (mix ^ state0)) - ((state0 ^ mix) - Integer.rotateRight(key, key & 0x1f)) - ((mix | mix) ^ mix & 0x29b);
    int tail = mix - (key - mix - (Integer.reverseBytes(y) ^ mix)) - (y ^ head);
    // In each of the two rounds, head becomes 2 * head + key when the condition holds; otherwise
    // tail doubles.
    for (int count = 0; count < 2; count++) {
      if ((Integer.reverse(head) ^ tail) <= 18) {
        head += head + key;
      } else {
        tail += tail;
      }
    }
    return Integer.rotateLeft(head, 13) + key ^ tail;
  }

  /**
   * Derives a mask and two offsets from hi and lo, takes the greatest common divisor of two
   * positive numbers built from them, and xors that with mixed register bits.
   */
  public long mixLong(int hi, int lo) {
    int mix = hi ^ lo ^ state0;
    int bitCount = Integer.bitCount(mix);
    int acc = 982752463;
    int key = bitCount ^ 0x3a939ccf;
    // Parsed as (mix - state0) & 3, so sel is 0..3 and the final else handles 3.
    int sel = mix - state0 & 3;
    if (sel == 0) {
      acc = mix + key;
    } else if (sel == 1) {
      acc = 982752463 - (Integer.bitCount(state0) ^ mix);
    } else if (sel == 2) {
      mix ^= Integer.lowestOneBit(hi);
    } else {
      mix += state0;
    }
    int sh = hi & 0x1f;
    int rot = mix ^ Integer.rotateRight(key, sh) + (key << sh);
    int low = acc & 0x3be ^ (state0 | acc);
    int w = key - (low + rot) * 275;
    int fin = rot ^ rot << (w & 0x1f);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the + 1
    // makes x and y at least 1, so the loop below ends with x at least 1.
    long x = Math.abs((long) hi) + (fin & 0xff) + 1L;
    long y = Math.abs((long) lo) + (low & 0xff) + 1L;
    // Euclid's algorithm
    while (y != 0L) {
      // Example: x = 5, y = 9 gives remainders 5, 4, 1, 0, leaving x = 1.
      long r = x % y;
      x = y;
      y = r;
    }
    // The int on the right is sign-extended to long before the xor, so a negative mixed value also
    // flips the upper 32 bits of the divisor.
    return x ^ (fin ^ Integer.rotateLeft(low, 19) + w);
  }

  /**
   * Folds up to 32 longs in forward order into one long, reducing each to the xor of its two
   * halves before mixing.
   */
  public long hashLongs(long[] arr) {
    int len;
    int st = state0;
    int reverseBytes = Integer.reverseBytes(st);
    int acc = 982751736;
    int mix = reverseBytes ^ 0x3a9399f8;
    if (arr == null) len = 0; else len = Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long val = arr[i];
      int lo = (int) (val ^ val >>> 32);
      int round = 3;
      // round goes 3, 2, 1, and lowestOneBit(round) gives 1, 2, 1, feeding a different small
      // constant each pass.
      do {
        int sh = st & 0x1f;
        acc ^= Integer.rotateRight(st, sh);
        st -= Integer.rotateLeft(st, sh) - (Integer.lowestOneBit(round) ^ mix);
      } while (--round > 0);
      int t = st ^ acc >> (mix & 0x1f);
      mix ^= lo * mix;
      st = t + (t ^ lo) + (Integer.highestOneBit(mix) ^ mix);
    }
    // Packs as in the other long hashes: the mixed int forms the high word and acc, masked to
    // avoid sign extension, forms the low word.
    return (long) (Integer.rotateLeft(acc, 4) + mix ^ st) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Cuts the first 64 characters, in forward order, into non-empty pieces whose concatenation
   * equals that prefix; a piece ends after a character whenever bit 1 of the mixed registers is
   * zero.
   */
  public String[] splitChunks(String text) {
    int len;
    int st = state0;
    int bitCount = Integer.bitCount(st);
    int acc = 982751755;
    int mix = bitCount ^ 0x3a939a0b;
    if (text == null) text = "";
    len = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int ch = text.charAt(i);
      // st - st is zero, so t is (acc | mix) ^ (acc & 0x2f5).
      int t = st - st ^ ((acc | mix) ^ acc & 0x2f5);
      int u = acc ^ (state0 + acc) * 447;
      Integer.rotateLeft(t, mix & 0x1f);
      // Each pass rotates u by the previous t's low five bits, so only the last pass decides t.
      for (int k = 0; k < 4; k++) {
        t = Integer.rotateLeft(u, t & 0x1f);
      }
      int rep = 4;
      // Four rounds with rep 4, 3, 2, 1; each round updates either mix, by rotating it with the
      // character's low bits, or u.
      do {
        if (t - u <= rep) {
          mix -= Integer.rotateLeft(mix, ch & 0x1f);
        } else {
          u -= Integer.rotateLeft(u, t & 0x1f) ^ u * t;
        }
      } while (--rep > 0);
      st = t - (Integer.rotateRight(mix, state0 & 0x1f) + (mix + u) * 3);
      acc = u + (mix >>> (st & 0x1f) ^ state0 * st) ^ st;
      cur.append((char) ch);
      if (((Integer.rotateLeft(acc, 3) ^ st ^ mix) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Whatever is left after the last cut becomes the final piece; an empty input gives an empty
    // array.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Splits the first 64 characters in forward order into a list of non-empty pieces, cutting after
   * a character when bit 0 of the mixed state is zero.
   */
  public List<String> splitSegments(String text) {
    int len;
    int st = state0;
    int acc = Integer.reverseBytes(st) ^ 0x3a939d19;
    if (text == null) text = "";
    len = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int ch = text.charAt(i);
      // The product wraps on overflow, so st minus 982752537 * ch may take any int value.
      int t = st - 982752537 * ch;
      int round = 2;
      do {
        if (t + round >= 982752537) {
          t += acc * ch ^ acc + acc;
        } else {
          t ^= Integer.bitCount(state0) ^ acc;
        }
      } while (--round > 0);
      st = t + ((acc | t) ^ acc & 0x1c4);
      // acc is rotated by 25 each step regardless of the text; since 25 and 32 share no factor,
      // acc returns to its starting value only after 32 characters.
      acc = Integer.rotateLeft(acc, 25);
      cur.append((char) ch);
      if (((Integer.rotateLeft(982752537, 28) ^ st ^ acc) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Splits the first 64 characters taken from index len-1 down to 0, so the pieces together spell
   * that prefix reversed: "abc" can come back as ["cb", "a"]. A cut follows a character when bit 2
   * of the mixed state is zero.
   */
  public String[] splitParts(String text) {
    int len;
    int st = state0;
    int bitCount = Integer.bitCount(st);
    int acc = 982752493;
    int mix = bitCount ^ 0x3a939ced;
    if (text == null) text = "";
    len = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int ch = text.charAt(len - 1 - i);
      // Parsed as (acc + st) & 3, giving a selector in 0..3.
      int sel = acc + st & 3;
      if (sel == 0) {
        st -= state0 + mix;
      } else if (sel == 1) {
        acc = st ^ mix;
        acc ^= st - mix;
      } else if (sel == 2) {
        st = (acc | mix) ^ acc & 0x7d;
      } else if (sel == 3) {
        acc ^= mix - state0 ^ acc * state0;
      } else {
        acc ^= (mix >>> (state0 & 0x1f)) - (acc << (mix & 0x1f));
      }
      int t = st - (acc - st);
      // t - t is zero, so u is t - (acc + acc) * 341.
      int u = t + (t - t - (acc + acc) * 341);
      mix ^= state0;
      // (u | u) is u, so w is u with the bits of 0x327 cleared.
      int w = u & 0x327 ^ (u | u);
      for (int k = 0; k < 3; k++) {
        if (mix + mix == w) {
          mix = acc + acc;
        } else {
          acc = ((acc | mix) ^ mix & 0x7d) + (state0 + mix) * 755;
        }
      }
      st = w + state0 * w;
      cur.append((char) ch);
      if (((Integer.rotateLeft(acc, 25) + mix ^ st) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      out.add(cur.toString());
    }

    return out.toArray(new String[out.size()]);
  }

  /**
   * Splits the first 64 characters, taken from last to first like splitParts, into pieces whose
   * concatenation is the reversed prefix, cutting when bit 1 of the mixed state is zero.
   */
  public String[] splitRuns(String text) {
    int len;
    int st = state0;
    int reverseBytes = Integer.reverseBytes(st);
    int acc = 982752686;
    int mix = reverseBytes ^ 0x3a939dae;
    if (text == null) text = "";
    len = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int ch = text.charAt(len - 1 - i);
      int t = (acc ^ (mix - ch ^ ((acc | mix) ^ acc & 0x334))) + mix ^ mix * mix;
      for (int k = 0; k < 2; k++) {
        t ^= mix ^ t;
        // st += state0 * st multiplies st by (1 + state0) with wraparound; it runs twice per
        // character.
        st += state0 * st;
      }
      int u = t - (t + ch) * 431;
      int w;
      if ((Integer.reverse(ch) ^ u) > u) {
        int v = u + ((mix ^ state0) - (st >>> (state0 & 0x1f)));
        w = v + (v * ch - (v + v));
      } else {
        // u ^ (u ^ st) equals st, so this branch sets w to st.
        w = u ^ (u ^ st);
      }
      int z = w ^ (st >>> (mix & 0x1f) ^ (st ^ w));
      // Subtraction binds first, so acc = z ^ (0 - (reverseBytes(st) ^ z)).
      acc = z ^ z - z - (Integer.reverseBytes(st) ^ z);
      cur.append((char) ch);
      if (((Integer.rotateLeft(acc, 5) + mix ^ st) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      out.add(cur.toString());
    }

    return out.toArray(new String[out.size()]);
  }

  /**
   * Hashes up to 16 rows and 16 columns per row in row-major order into a long; null rows are
   * skipped and add nothing.
   */
  public long hashGrid(int[][] grid) {
    int rows;
    int st = state0;
    int bitCount = Integer.bitCount(st);
    int acc = 982752218;
    int mix = bitCount ^ 0x3a939bda;
    if (grid == null) rows = 0; else rows = Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int val = grid[i][j];
          // st - st is zero, so the test is mix != 0; mix is zeroed below for every cell, so from
          // the second cell on the subtracting branch runs.
          if (st - st != mix) {
            Integer.rotateLeft(st, val & 0x1f);
          } else {
            st -= mix ^ Integer.reverseBytes(acc);
          }
          mix = acc ^ acc;
          int p = st ^ mix ^ ((mix | acc) ^ mix & 0x324);
          int q = p + (val * acc ^ (Integer.highestOneBit(val) ^ p));
          int sh = acc & 0x1f;
          st = q - (Integer.rotateLeft(q, sh) + (mix >>> sh));
          // k runs 3, 2, 1, 0, and highestOneBit(k) gives 2, 2, 1, 0 for the subtraction.
          for (int k = 3; k >= 0; k--) {
            if (st + state0 == acc) {
              mix = mix >> (state0 & 0x1f) ^ st + st;
            } else {
              acc -= st + k - (Integer.highestOneBit(k) ^ st);
            }
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 30) + mix ^ st) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Checksums up to 16 by 16 cells in row-major order, skipping null rows; each cell builds four
   * rotate masks and folds them into acc.
   */
  public long checksumGrid(int[][] grid) {
    int rows;
    int st = state0;
    int reverseBytes = Integer.reverseBytes(st);
    int acc = 982751925;
    int mix = reverseBytes ^ 0x3a939ab5;
    if (grid == null) rows = 0; else rows = Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int val = grid[i][j];
          // (st | st) is st, so p is st with the bits of 0x8e cleared.
          int p = st & 0x8e ^ (st | st);
          int q = p + (p - acc - (acc >>> (state0 & 0x1f)));
          // The rotated mix must be exactly 11 for the first branch, so the plain rotate of q in
          // the else branch is the usual path.
          if (Integer.rotateRight(mix, mix & 0x1f) == 11) {
            st = q + ((mix << (val & 0x1f)) + (acc ^ q));
            mix += mix * st + (state0 + st);
          } else {
            st = q ^ Integer.rotateRight(q, q & 0x1f);
          }
          int[] mods = new int[4];
          int seedBit = mix - (mix * state0 - Integer.rotateRight(mix, state0 & 0x1f));
          int part = (seedBit + val) * 105 ^ (Integer.reverse(seedBit) ^ st);
          mods[0] = acc ^ state0;
          mods[1] = (acc | acc) ^ acc & 0x2c0;
          // mods[2] uses an arithmetic shift, which copies the sign bit, and mods[3] a left shift;
          // both amounts come from state0's low five bits.
          mods[2] = part >> (state0 & 0x1f);
          mods[3] = part << (state0 & 0x1f);
          for (int k = 0; k < 4; k++) {
            int rotated = Integer.rotateRight(st, mods[k] & 0x1f);
            // Parsed as (acc - mods[k]) ^ rotated, so each of the four masks both subtracts from
            // acc and chooses the rotation of st.
            acc = acc - mods[k] ^ rotated;
          }
          mix = part ^ ((acc | part) ^ acc & 0x1e9);
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 24) ^ st ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Straight-line int mixer; a contributes through mix and through its low five bits as a rotate
   * amount.
   */
  public int mixInt(int a) {
    int mix = state0 ^ a;
    int key = Integer.bitCount(mix) ^ 0x3a939a08;
    int sh = a & 0x1f;
    // Because - binds tighter than ^, this is rotateLeft(key, sh) ^ (mix - 982751752).
    int t = Integer.rotateLeft(key, sh) ^ mix - 982751752;
    int u = 0x3a939a08 ^ ((state0 | mix) ^ mix & 0x1f6);
    int w = t ^ t - u;
    Integer.rotateRight(u, sh);
    for (int i = 0; i < 2; i++) {
      w ^= (u + u) * 997 ^ (state0 ^ mix);
    }
    int z = (w + w) * 19 + Integer.rotateLeft(mix, mix & 0x1f);
    // Evaluates as (rotateLeft(u, 18) + z) ^ mix.
    return Integer.rotateLeft(u, 18) + z ^ mix;
  }

  /**
   * Returns input[i] times a factor from 1 to 128, divided by |mix| + 1, for up to 32 values; the
   * divisor is at least 1, and NaN or infinite inputs carry through as NaN or infinity.
   */
  public double[] scaleValues(double[] input) {
    int st = state0;
    int reverse = Integer.reverse(st);
    int acc = 982751871;
    int mix = reverse ^ 0x3a939a7f;
    int len;
    if (input == null) len = 0; else len = Math.min(input.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // Only the low 32 bits of the IEEE 754 bit pattern are used, so 1.0 and 2.0, whose low words
      // are both zero, enter the state identically.
      int bits = (int) Double.doubleToLongBits(input[i]);
      int t;
      if ((acc + st) * 279 != bits) {
        t = acc ^ ((acc | acc) ^ acc & 0x3be ^ (state0 ^ acc));
        // (t ^ t) is zero, so st becomes -(st + bits).
        st = (t ^ t) - (st + bits);
      } else {
        t = st + mix - acc * mix;
      }
      int u = mix + ((t | state0) ^ t & 0x3d) + (st ^ t);
      st = t * t;
      acc = t ^ st - t - (state0 + t) * 693;
      mix = u + st + (acc ^ acc);
      // The factor ((...) & 0x7f) + 1.0 lies in 1..128, and the computed factor and divisor for
      // position i depend on all earlier positions.
      out[i] = input[i] * (((Integer.rotateLeft(acc, 5) + mix ^ st) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Walks up to 32 positions and returns the last index whose mixed register value equals target,
   * or -1 when none matches or the array is null or empty.
   */
  public int locateValue(int[] arr, int target) {
    int mix = state0 ^ target;
    int reverse = Integer.reverse(mix);
    int acc = 982752598;
    int key = reverse ^ 0x3a939d56;
    int idx = -1;
    int len;
    if (arr == null) len = 0; else len = Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      acc -= (mix ^ key) + (key >> (mix & 0x1f));
      mix ^= Integer.bitCount(state0);
      for (int k = 0; k < 2; k++) {
        mix = (state0 + key) * 111;
      }
      key ^= (state0 | key) ^ key & 0x57;
      for (int k = 0; k < 2; k++) {
        acc += (acc | key) ^ acc & 0x2cd ^ key + mix;
        // When k is 0 the xor term key * k is zero, so key -= key * key; when k is 1 it subtracts
        // (key * key) ^ key.
        key -= key * key ^ key * k;
      }
      // the last matching position wins
      if ((Integer.rotateLeft(acc, 25) + key ^ mix) == target) idx = i;
    }
    return idx;
  }

  /**
   * Splits the first 64 characters, taken from last to first, into a list of pieces spelling the
   * reversed prefix, cutting when bit 1 of the mixed state is zero.
   */
  public List<String> splitWords(String text) {
    int st = state0;
    int reverseBytes = Integer.reverseBytes(st);
    int acc = 982752379;
    int mix = reverseBytes ^ 0x3a939c7b;
    int len;
    if (text == null) text = "";
    len = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int ch = text.charAt(len - 1 - i);
      int t = st + (((acc | ch) ^ acc & 0x65) - (acc + ch));
      int w;
      // Signed test: a negative rotation is never above 20 and takes the else branch.
      if (Integer.rotateRight(t, state0 & 0x1f) > 20) {
        // (t | t) is t and acc - acc is zero, so w is t with the bits of 0x141 cleared.
        w = t & 0x141 ^ (t | t) ^ acc - acc;
        acc = (acc + state0) * 739 ^ ((w | w) ^ w & 0x3a);
      } else {
        w = (mix + ch) * 865;
      }
      st = w + (((w | w) ^ w & 0x9c) + mix * ch);
      int u = mix + (Integer.rotateRight(mix, mix & 0x1f) ^ (Integer.lowestOneBit(acc) ^ acc));
      mix = u + ((acc ^ u) + (Integer.lowestOneBit(acc) ^ acc));
      cur.append((char) ch);
      if (((Integer.rotateLeft(acc, 30) + mix ^ st) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Combines two ints through mix = q ^ p ^ state0 and then two rounds that multiply t by state0.
   */
  public int combineInts(int p, int q) {
    int mix = q ^ p ^ state0;
    int key = Integer.bitCount(mix) ^ 0x3a939b88;
    // key | key is key, so u is 0x3a939b88 ^ ((key & 0x11e) ^ key).
    int c = key | key;
    int u = 0x3a939b88 ^ (key & 0x11e ^ c);
    int v = key ^ (c ^ key & 0x238) - (mix ^ Integer.highestOneBit(state0));
    int w = state0 + v + ((u | p) ^ u & 0x254);
    Integer.rotateLeft(w, w & 0x1f);
    int t = p * v;
    for (int i = 0; i < 2; i++) {
      // Each round is t = state0 * t - (t >> (t & 0x1f)), with a signed shift whose amount comes
      // from t itself.
      t = state0 * t - (t >> (t & 0x1f));
    }
    return t ^ Integer.rotateLeft(u, 5) + v;
  }

  /**
   * Splits the first 64 characters, taken from last to first, into an array of pieces spelling the
   * reversed prefix, cutting when bit 1 of the mixed state is zero.
   */
  public String[] splitSpans(String text) {
    int len;
    int st = state0;
    int bitCount = Integer.bitCount(st);
    int acc = 982752396;
    int mix = bitCount ^ 0x3a939c8c;
    if (text == null) text = "";
    len = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int ch = text.charAt(len - 1 - i);
      acc -= (acc ^ mix) + (state0 + mix) * 803;
      // The else branch runs only when mix + st is exactly 21.
      if (mix + st != 21) {
        st ^= Integer.reverse(acc) ^ mix;
      } else {
        acc ^= acc + acc;
      }
      int rotated = Integer.rotateRight(st, acc & 0x1f);
      int t = st + ch;
      mix ^= rotated - t;
      st -= (acc | acc) ^ acc & 0x39f ^ t * 847;
      cur.append((char) ch);
      if (((Integer.rotateLeft(acc, 19) ^ st ^ mix) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Picks one of four adjustments from two bits of key, then runs a short loop that reloads mix
   * from acc.
   */
  public int shiftMix(int value) {
    int mix = state0 ^ value;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 982752368;
    int key = reverseBytes ^ 0x3a939c70;
    // Parsed as (key >> (value & 0x1f)) & 3, giving 0..3.
    int sel = key >> (value & 0x1f) & 3;
    if (sel == 0) {
      key ^= mix + mix - (mix + 982752368);
    } else if (sel == 1) {
      // delta is zero, so acc keeps 982752368 in this branch.
      int delta = mix ^ mix;
      acc = 982752368 - delta;
    } else if (sel == 2) {
      int delta = (value + 982752368) * 681 - key * 982752368;
      acc = 982752368 - delta;
    } else if (sel == 3) {
      mix ^= (982752368 + key) * 861;
    } else {
      int delta = 982752368 >>> (state0 & 0x1f);
      acc = 982752368 - delta;
    }
    int t = Integer.rotateLeft(mix, mix & 0x1f) - key * mix ^ key;
    int u = acc * acc + (t - (Integer.bitCount(t) ^ mix) + acc);
    for (int k = 0; k < 3; k++) {
      u ^= Integer.rotateRight(mix, acc & 0x1f);
      // k goes 0, 1, 2, so mix ends as acc - 2; the first pass rotates the incoming mix, later
      // passes rotate acc and acc - 1.
      mix = acc - k;
    }
    return Integer.rotateLeft(acc, 27) + u ^ mix;
  }

  /**
   * Builds two positive numbers from x and y, takes their greatest common divisor and xors it with
   * mixed state from g and h.
   */
  public long mixPairGcd(int x, int y) {
    int a = x ^ y ^ state0;
    int b = (Integer.reverseBytes(a) ^ 0x3a939d28) - (a >> (state0 & 0x1f));
    // c is 0..3; the else handles both 2, which uses 982752552 * x, and 3, which uses a * a + b *
    // 982752552.
    int c = Integer.rotateRight(b, a & 0x1f) & 3;
    int d;
    int e;
    if (c == 0) {
      a = b | x;
      d = b & 0x197;
      e = a ^ d;
    } else if (c == 1) {
      e = a - (state0 + a ^ ((b | a) ^ b & 0x170));
    } else {
      d = c != 2 ? a * a + b * 982752552 : 982752552 * x;
      e = a ^ d;
    }
    int f = b - Integer.rotateLeft(982752552, x & 0x1f);
    int g = e - (state0 ^ f);
    int h = f - (f + x) * 185;
    for (int k = 0; k < 2; k++) {
      g ^= Integer.rotateRight(982752552, 8);
    }
    long p = Math.abs((long) x) + (g & 0xff) + 1L;
    // q is |y| + 41. Example: x = 10 with g & 0xff = 4 gives p = 15, and y = 4 gives q = 45; the
    // remainders 15 and 0 leave p = 15.
    long q = Math.abs((long) y) + 40 + 1L;
    // Euclid's algorithm
    while (q != 0L) {
      long r = p % q;
      p = q;
      q = r;
    }
    return p ^ (g ^ Integer.rotateLeft(982752552, 7) ^ h);
  }

  /**
   * Renames map keys like tagMapKeys: new insertion-ordered map, empty for null input, "" for a
   * null prefix, "null" for null keys and values, and later entries replace earlier ones with the
   * same built key.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int st = state0;
    int reverseBytes = Integer.reverseBytes(st);
    int acc = 982752628;
    int mix = reverseBytes ^ 0x3a939d74;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, String> e = it.next();
      String key = String.valueOf(e.getKey());
      int akey = key.hashCode();
      int t = acc + Integer.rotateRight(mix, st & 0x1f);
      int u;
      // The first branch runs only when the masked st equals t exactly.
      if (((state0 | st) ^ st & 0x175) == t) {
        u = mix - (st + akey) * 615;
        t += Integer.highestOneBit(akey) ^ t ^ (u + t) * 649;
      } else {
        u = mix - mix * akey;
      }
      // u - (u - st) is st, so mix takes st's value.
      mix = u - (u - st);
      int sel = (t ^ t) & 3;
      if (sel == 0) {
        st ^= mix + mix + (st << (mix & 0x1f));
      } else if (sel == 1) {
        mix -= (t | st) ^ t & 0x2ec;
      } else {
        mix = (akey + st) * 183 - (Integer.reverse(mix) ^ st);
      }
      acc = t - ((mix >>> (mix & 0x1f)) + (t + t));
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ st ^ mix),
            String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Another key-renaming pass with the same null handling and ordering as tagMapKeys; the suffix
   * comes from acc, st and mix after each entry.
   */
  public Map<String, String> rehashMapKeys(Map<String, String> input, String prefix) {
    int st = state0;
    int reverseBytes = Integer.reverseBytes(st);
    int acc = 982752382;
    int mix = reverseBytes ^ 0x3a939c7e;

    Map<String, String> out = new LinkedHashMap<String, String>();

    if (input == null) {
      return out;
    }

    if (prefix == null) {
      prefix = "";
    }

    Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();

    while (it.hasNext()) {
      Map.Entry<String, String> e = it.next();
      String key = String.valueOf(e.getKey());
      int akey = key.hashCode();

      // Parsed as mix ^ ((mix >> (st & 0x1f)) - (bitCount(state0) ^ st)).
      int t = mix ^ (mix >> (st & 0x1f)) - (Integer.bitCount(state0) ^ st);
      int u = st + (Integer.rotateRight(t, akey & 0x1f) + (t ^ acc));
      // acc becomes (acc | u) ^ (u & 0x1b7).
      acc = (acc | u) ^ u & 0x1b7;
      int gate;
      // Signed comparison: a negative u generally fails it and takes the else branch.
      if ((Integer.bitCount(akey) ^ u) > 22) {
        gate = u ^ (Integer.lowestOneBit(akey) ^ acc ^ acc - state0);
        t -= acc - akey;
      } else {
        gate = state0 * t;
      }
      st = gate - (gate + t ^ (state0 ^ gate));
      mix = t ^ acc + st;

      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ st ^ mix), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Counts up to 32 items under keys made of the trimmed string plus a hex suffix "0".."1f" from
   * the running state, so equal strings can land under different keys. A null item hashes as 0 and
   * uses "" as its base, and keys keep first-seen order.
   */
  public Map<String, Integer> countOccurrences(String[] items) {
    int st = state0;
    int acc = 0x3a939b67 ^ Integer.reverseBytes(st);
    int len;
    if (items == null) len = 0; else len = Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = items[i];
      int h = (s == null ? 0 : s.hashCode());
      st += ((acc | st) ^ acc & 0x26f) + (st >>> (state0 & 0x1f));
      int off = h & 0x1f;
      int t = acc - st ^ Integer.rotateLeft(acc, off);
      int u = acc + ((Integer.lowestOneBit(t) ^ acc) - Integer.rotateRight(st, t & 0x1f));
      acc = u - (Integer.reverseBytes(u) ^ t);
      String base = items[i];
      if (base == null) base = "";
      // The & 0x1f bounds the suffix to 0..31, so it is one or two hex digits.
      String key = base.trim() + Integer.toHexString((Integer.rotateLeft(t + ((t >>> off) - (acc >> (acc & 0x1f))), 3) + acc ^ st) & 0x1f);
      Integer prev = counts.get(key);
      // A missing key counts from 0, so the first occurrence stores 1.
      counts.put(key, (prev == null ? 0 : prev) + 1);
    }
    return counts;
  }

  /**
   * Folds up to 32 longs, from the last index toward the first, into one long, reducing each to
   * the xor of its halves.
   */
  public long foldLongs(long[] arr) {
    int len;
    int st = state0;
    int reverseBytes = Integer.reverseBytes(st);
    int acc = 982751930;
    int mix = reverseBytes ^ 0x3a939aba;
    if (arr == null) len = 0; else len = Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long val = arr[len - 1 - i];
      int h = (int) (val ^ val >>> 32);
      int t = acc + acc * h;
      // Parsed as mix ^= (state0 + mix).
      mix ^= state0 + mix;
      Integer.rotateLeft(st, t & 0x1f);
      for (int k = 0; k < 2; k++) {}
      st = Integer.rotateLeft(t, h & 0x1f);
      acc = (st - st) * mix;
    }
    return (long) (Integer.rotateLeft(acc, 30) + mix ^ st) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters, taken from last to first, into a list, cutting only when bits
   * 0 and 2 of the mixed state are both zero.
   */
  public List<String> splitOnMarks(String text) {
    int len;
    int st = state0;
    int reverseBytes = Integer.reverseBytes(st);
    int acc = 982752293;
    int mix = reverseBytes ^ 0x3a939c25;
    if (text == null) text = "";
    len = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int ch = text.charAt(len - 1 - i);
      // Compares the masked register with the character code as signed ints, so negative registers
      // take the first branch.
      if (((st | acc) ^ st & 0x221) <= ch) {
        st ^= (acc | acc) ^ acc & 0x103;
        mix = (state0 | st) ^ st & 0x274 ^ st * st;
      } else {
        acc -= state0 * acc;
      }
      // reverseBytes moves the character's low byte into the top byte before it meets mix and st.
      int t = (mix ^ (Integer.reverseBytes(ch) ^ st)) - Integer.rotateRight(st, ch & 0x1f);
      int u = t + (t - t + ((state0 | t) ^ t & 0x270));
      mix = u ^ u - acc;
      cur.append((char) ch);
      if (((Integer.rotateLeft(acc, 24) - mix ^ st) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Maps up to 32 ints in forward order to an equal-length array, where each output depends on the
   * input value and on all earlier ones through st and acc.
   */
  public int[] transformInts(int[] arr) {
    int len;
    int st = state0;
    Integer.reverse(st);
    if (arr == null) len = 0; else len = Math.min(arr.length, 32);
    int[] out = new int[len];
    int acc = 982752042;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int k = (st + v) * 105 + (st >>> (acc & 0x1f));
      acc += (st + st) * 613;
      // Parsed as (acc >> (v & 0x1f)) & 3; the else handles both 2 and 3.
      int sel = acc >> (v & 0x1f) & 3;
      int next;
      if (sel == 0) {
        int t = Integer.lowestOneBit(v) ^ k;
        next = st + t;
      } else if (sel == 1) {
        int sh = st & 0x1f;
        next = st + ((acc >>> sh) - Integer.rotateLeft(st, sh));
      } else {
        int t = st >> (acc & 0x1f) ^ acc - st;
        next = st + t;
      }
      st = (next + acc) * 385 ^ k - acc;
      // Each output combines the rotated acc, the new st and k computed from this element.
      out[i] = Integer.rotateLeft(acc, 11) ^ st ^ k;
    }
    return out;
  }

  /**
   * Combines a and b through x = b ^ a ^ state0 and a branch chosen by a signed comparison of the
   * rotated y with a.
   */
  public int combineSeeded(int a, int b) {
    int x = b ^ a ^ state0;
    int y = Integer.bitCount(x) ^ 0x3a939b9a;
    int z;
    if (Integer.rotateLeft(y, x & 0x1f) > a) {
      y = (x + 982752154) * 161;
      z = (y | x) ^ y & 0xc7 ^ Integer.rotateRight(982752154, y & 0x1f);
    } else {
      z = 982752154 + a + ((0x3a939b9a | y) ^ 0x300);
    }
    int u = 982752154 - z;
    int v = x - Integer.rotateRight(u, y & 0x1f);
    int w = Integer.rotateLeft(u, state0 & 0x1f) ^ v * a;
    int t = y ^ (w ^ state0);
    // Evaluates as w ^ (rotateLeft(...) + t).
    return w ^ Integer.rotateLeft(u + (Integer.rotateLeft(w, state0 & 0x1f) + (t - w)), 20) + t;
  }

  /**
   * Groups up to 32 values, from the last index toward the first, into buckets keyed 0..9 in
   * first-use order, storing each value xored with that step's acc.
   */
  public Map<Integer, List<Integer>> groupByBucket10(int[] arr) {
    Map<Integer, List<Integer>> m;
    int len;
    int st = state0;
    int acc = Integer.bitCount(st) ^ 0x3a939daa;
    if (arr == null) len = 0; else len = Math.min(arr.length, 32);
    m = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = arr[len - 1 - i];
      for (int k = 0; k < 2; k++) {
        st = Integer.bitCount(982752682) ^ acc;
      }
      int rot = Integer.rotateRight(982752682, 10);
      int t = st + ((state0 + 982752682) * 319 ^ st * st);
      int rotated = Integer.rotateLeft(t, rot & 0x1f);
      int u = t - (state0 ^ 0x3a939daa);
      acc = rotated + (rotated + u ^ (u ^ rotated));
      st = u ^ acc >>> 10;
      // Clearing the sign bit before % 10 keeps the key in 0..9.
      int key = ((Integer.rotateLeft(982752682, 20) - acc ^ st) & 0x7fffffff) % 10;
      List<Integer> grp = m.get(key);
      if (grp == null) {
        grp = new ArrayList<Integer>();
        m.put(key, grp);
      }
      grp.add(v ^ acc);
    }
    return m;
  }

  /**
   * Splits the first 64 characters in forward order into an array, cutting only when bits 1 and 2
   * of the mixed state are both zero.
   */
  public String[] splitTokens(String text) {
    int len;
    int st = state0;
    int bitCount = Integer.bitCount(st);
    int acc = 982752306;
    int mix = bitCount ^ 0x3a939c32;
    if (text == null) text = "";
    len = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int ch = text.charAt(i);
      // Parsed as (st + ch) & 3; pick 1 subtracts st - ch from acc and pick 2 or 3 subtracts acc *
      // mix.
      int pick = st + ch & 3;
      if (pick != 0) {
        acc -= pick != 1 ? acc * mix + (mix ^ mix) : st - ch;
      } else {
        mix -= (mix | st) ^ mix & 0x225;
      }
      // (acc ^ acc) is zero, so this is st ^= (state0 - st).
      st ^= (acc ^ acc) - (st - state0);
      int t = mix & 0xd1 ^ (mix | st) ^ (Integer.reverse(mix) ^ st);
      int sh = st & 0x1f;
      mix = t - ((st >>> sh) + Integer.rotateRight(st, sh));
      // The cube wraps on overflow.
      acc = st * st * st;
      cur.append((char) ch);
      if (((Integer.rotateLeft(acc, 24) ^ st ^ mix) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Fills 10 counters, one increment per character position for up to 64 positions.
   */
  public int[] bucketSpans(String text) {
    int len;
    int st = state0;
    int reverse = Integer.reverse(st);
    int acc = 982752500;
    int mix = reverse ^ 0x3a939cf4;
    if (text == null) text = "";
    len = Math.min(text.length(), 64);
    int[] out = new int[10];
    for (int i = 0; i < len; i++) {
      text.charAt(i);
      st += (st >>> (st & 0x1f)) + Integer.rotateLeft(st, state0 & 0x1f);
      int mixState = mix ^ mix - acc ^ state0 + st;
      for (int k = 0; k < 4; k++) {
        st -= state0 ^ acc;
        acc -= Integer.bitCount(mixState) ^ st;
      }
      mix = acc - st;
      // The slot is 0..9 after the sign bit is cleared, and each step adds (mix & 3) + 1, which is
      // 1..4.
      out[((Integer.rotateLeft(acc, 22) + mix ^ st) & 0x7fffffff) % 10] += (mix & 3) + 1;
    }
    return out;
  }

  /**
   * Renames keys like tagMapKeys, with a three-part blend per entry; null handling, ordering and
   * overwriting of equal built keys match the other map methods.
   */
  public Map<String, String> digestMapKeys(Map<String, String> input, String prefix) {
    int st = state0;
    int reverseBytes = Integer.reverseBytes(st);
    int acc = 982752379;
    int mix = reverseBytes ^ 0x3a939c7b;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
    while (it.hasNext()) {
      int[] parts = new int[3];
      Map.Entry<String, String> e = it.next();
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      // mix doubles for each entry, shifting its bits left by one, and is otherwise changed only
      // in the blend == 0 branch below.
      mix += mix;
      acc += ((acc | h) ^ acc & 0x5c) - (mix - h);
      int blend = st + acc;
      parts[0] = mix - blend;
      parts[1] = blend + state0;
      parts[2] = Integer.reverseBytes(state0) ^ mix;
      for (int idx = 0; idx < 3; idx++) {
        int v = parts[idx];
        blend -= (mix ^ v) - (v + blend);
      }
      int chosen;
      // (mix ^ mix) is zero, so the test is blend == 0.
      if ((mix ^ mix) == blend) {
        mix -= (h + blend) * 551 - (acc - blend);
        chosen = (blend | mix) ^ blend & 0x31e;
      } else {
        chosen = mix - acc;
      }
      st = blend - chosen;
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ st ^ mix), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps up to 32 ints in forward order to an equal-length array, carrying st, acc and mix from
   * element to element.
   */
  public int[] mixInts(int[] arr) {
    int len;
    int st = state0;
    int bitCount = Integer.bitCount(st);
    int acc = 982752149;
    int mix = bitCount ^ 0x3a939b95;
    if (arr == null) len = 0; else len = Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int t = st ^ (acc + v) * 423;
      mix ^= (t | v) ^ t & 0x34;
      int k = v & 0x1f;
      // Parsed as t ^ (t >> k), with k taken from the input's low five bits.
      int u = t ^ t >> k;
      st = u + (u + acc) * 783;
      Integer.rotateLeft(mix, k);
      for (int j = 0; j < 2; j++) {
        st ^= (acc + acc) * 207;
      }
      acc -= Integer.rotateLeft(mix, state0 & 0x1f) ^ (acc ^ state0);
      out[i] = Integer.rotateLeft(acc, 24) ^ st ^ mix;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters, from last to first, with a caller seed; empty or null text
   * returns a value derived from the seed and state0 alone.
   */
  public int hashTextSeededState(String text, int seed) {
    int len;
    int mix = seed ^ state0;
    int key = Integer.reverseBytes(mix) ^ 0x3a939a71;
    if (text == null) text = "";
    len = Math.min(text.length(), 64);
    for (int i = 0; i < len; i++) {
      int ch = text.charAt(len - 1 - i);
      int t = mix - ((Integer.highestOneBit(key) ^ key) - (key + mix) * 505) - 982751857 * key;
      // (key ^ key) is zero, so mix becomes t - (ch ^ t) + 982751857.
      mix = t - (ch ^ t) + 982751857 ^ (key ^ key);
      // Parsed as (key + mix) & 3, picking one of four updates to key or mix.
      int sel = key + mix & 3;
      if (sel == 0) {
        key = (key | 0x3a939a71) ^ 0x71;
      } else if (sel == 1) {
        mix = 887226368 - (key >>> 17);
      } else if (sel == 2) {
        mix += 1965503714;
      } else {
        key += 982751857;
      }
    }
    return Integer.rotateLeft(982751857, 26) + key ^ mix;
  }

  /**
   * Scales up to 32 doubles by a factor in 1..128 and divides by |acc| + 1, like scaleValues but
   * with a different state recipe.
   */
  public double[] weightValues(double[] input) {
    int st = state0;
    int acc = 0x3a939da9 ^ Integer.reverse(st);
    final int len;
    if (input == null) len = 0; else len = Math.min(input.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      int rot = Integer.rotateRight(st, bits & 0x1f);
      int j = 4;
      // j runs 4, 3, 2, 1, so st rises by 10 in total over these passes.
      do {
        rot = rot + st + ((st | bits) ^ st & 0x152);
        st += j;
      } while (--j > 0);
      int t = (st + state0) * 565;
      int u = rot + (rot + t - (Integer.highestOneBit(acc) ^ t));
      int w = (t + u) * 835;
      if (Integer.rotateLeft(acc, u & 0x1f) >= w) {
        st = w - ((u | bits) ^ u & 0x21e);
        // u - u is zero, so acc becomes -(acc * u) with wraparound.
        acc = u - u - acc * u;
      } else {
        st = w + (acc + w) * 171;
      }
      out[i] = input[i] * (((Integer.rotateLeft(u, 9) + acc ^ st) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Groups up to 32 values, from the last index toward the first, into buckets keyed 0..14 in
   * first-use order, storing v ^ mix.
   */
  public Map<Integer, List<Integer>> groupByBucket15(int[] arr) {
    Map<Integer, List<Integer>> m;
    int len;
    int st = state0;
    int reverseBytes = Integer.reverseBytes(st);
    int acc = 982752484;
    int mix = reverseBytes ^ 0x3a939ce4;
    if (arr == null) len = 0; else len = Math.min(arr.length, 32);
    m = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = arr[len - 1 - i];
      // The selector is 0..3 and the else branch handles 2 and 3.
      int sel = Integer.rotateRight(st, st & 0x1f) & 3;
      if (sel == 0) {
        mix += st * st;
      } else if (sel == 1) {
        mix += state0 + st;
      } else {
        acc += (acc + v) * 221 + ((st | v) ^ st & 0x35a);
      }

      int z;
      // The product wraps, so this signed comparison does not follow the sign of st alone.
      if (mix * st <= mix) {
        acc = (st | mix) ^ st & 0x3c7;
        z = st - (acc >>> (mix & 0x1f) ^ st - acc);
      } else {
        z = st ^ st * st;
      }

      int t = mix ^ (acc + acc) * 847 + (z - state0);
      int u = t * z + (Integer.lowestOneBit(z) ^ acc);
      int sh = v & 0x1f;
      mix = t - (acc - acc ^ Integer.rotateRight(acc, sh));
      st = Integer.rotateRight(u, sh);
      acc += (Integer.lowestOneBit(state0) ^ st) - ((acc | st) ^ acc & 0x2c1);
      // Clearing the sign bit before % 15 keeps the key in 0..14.
      int key = ((Integer.rotateLeft(acc, 31) ^ st ^ mix) & 0x7fffffff) % 15;
      List<Integer> grp = m.get(key);
      if (grp == null) {
        grp = new ArrayList<Integer>();
        m.put(key, grp);
      }
      grp.add(v ^ mix);
    }
    return m;
  }

  /**
   * Like locateValue, returns the last index whose mixed value equals target, or -1, using a
   * different recipe in which v feeds z, u and key.
   */
  public int findIndex(int[] arr, int target) {
    int mix = state0 ^ target;
    int bitCount = Integer.bitCount(mix);
    int acc = 982752549;
    int key = bitCount ^ 0x3a939d25;
    int idx = -1;
    int len;
    if (arr == null) len = 0; else len = Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int z = (state0 ^ acc) + (mix ^ v);
      key -= Integer.rotateLeft(z, key & 0x1f) + (z ^ key);
      acc ^= ((z | state0) ^ z & 0x1de) + (key - state0);
      int u;
      if ((z + acc) * 817 >= acc) {
        u = acc & 0x3d0 ^ (acc | v);
        acc = (state0 | u) ^ u & 0x247;
      } else {
        u = state0 * acc;
      }
      // t runs 3, 2, 1, 0 and sets the rotate amount applied to u in each key update.
      for (int t = 3; t >= 0; t--) {
        int w = key - (key * v - (u + key));
        key = w + (w - t - Integer.rotateLeft(u, t & 0x1f));
      }
      mix = u + (key * u - (v ^ u));
      // the last matching position wins
      if ((Integer.rotateLeft(acc, 11) + key ^ mix) == target) idx = i;
    }
    return idx;
  }

  /**
   * Fills 5 counters, one increment per character position for up to 64 positions.
   */
  public int[] bucketText(String text) {
    int len;
    int st = state0;
    int bitCount = Integer.bitCount(st);
    int acc = 982752627;
    int mix = bitCount ^ 0x3a939d73;
    if (text == null) text = "";
    len = Math.min(text.length(), 64);
    int[] out = new int[5];
    for (int i = 0; i < len; i++) {
      text.charAt(len - 1 - i);
      acc = acc * st - (Integer.reverseBytes(state0) ^ st);
      int t = Integer.lowestOneBit(st + (acc + 1 + (mix + 1))) ^ acc;
      int u = mix - Integer.rotateLeft(t, mix & 0x1f);
      int w = u << (t & 0x1f) ^ t + t;
      mix = u ^ (state0 + w) * 189;
      st = w ^ mix + acc - (acc + acc) * 877;
      // The slot is 0..4 after the sign bit is cleared, and each step adds 1..4.
      out[((Integer.rotateLeft(acc, 1) - mix ^ st) & 0x7fffffff) % 5] += (mix & 3) + 1;
    }
    return out;
  }

  /**
   * Produces one byte per input byte, capped at 32, with a null input giving an empty array; seed
   * enters through mix and through key, which is built from the bit-reversed mix.
   */
  public byte[] transformBytes(byte[] in, int seed) {
    int mix = seed ^ state0;
    int reverse = Integer.reverse(mix);
    int acc = 982752310;
    int key = reverse ^ 0x3a939c36;
    int len;
    if (in == null) len = 0; else len = Math.min(in.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte input = in[i];
      for (int k = 0; k < 4; k++) {
        if (key * mix != mix) {
          // (acc | acc) is acc, so this adds acc with the bits of 0x68 cleared.
          acc += (acc | acc) ^ acc & 0x68;
        } else {
          acc -= key * key - state0 * key;
        }
      }
      // mix ^ (mix ^ key) is key, so mix becomes key - state0 * acc.
      mix = (mix ^ (mix ^ key)) - state0 * acc;
      int round = 3;
      // Three passes with round 3, 2, 1, each setting mix = t * (1 + round).
      do {
        int t = mix ^ (key >> (mix & 0x1f)) - (acc + key);
        mix = t + t * round;
      } while (--round > 0);
      acc ^= (acc | key) ^ acc & 0x14d;
      out[i] = (byte) (Integer.rotateLeft(acc, 13) ^ mix ^ key);
    }
    return out;
  }

  /**
   * Returns running xors of packed per-element longs: with packed values A and B the output is [A,
   * A ^ B].
   */
  public long[] prefixXorLongs(int[] arr) {
    int len;
    int st = state0;
    int bitCount = Integer.bitCount(st);
    int acc = 982752158;
    int mix = bitCount ^ 0x3a939b9e;
    if (arr == null) len = 0; else len = Math.min(arr.length, 32);
    long[] out = new long[len];
    long running = 0L;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      mix = mix - ((mix ^ v) - (Integer.highestOneBit(st) ^ mix)) - (st + st ^ (Integer.reverse(v) ^ st));
      for (int k = 0; k < 4; k++) {
        mix -= mix ^ st ^ (st ^ acc);
      }
      acc = acc ^ Integer.rotateRight(mix, mix & 0x1f) + Integer.rotateRight(acc, acc & 0x1f)
          ^ (st >>> (v & 0x1f) ^ (st + mix) * 879);
      running ^= (long) (Integer.rotateLeft(acc, 26) + mix ^ st) << 32 ^ acc & 0xffffffffL;
      out[i] = running;
    }
    return out;
  }

  /**
   * Hashes up to 16 rows in order, reading each row's first 16 columns from right to left and
   * skipping null rows.
   */
  public long digestGrid(int[][] grid) {
    int rows;
    int st = state0;
    int reverseBytes = Integer.reverseBytes(st);
    int acc = 982752667;
    int mix = reverseBytes ^ 0x3a939d9b;
    if (grid == null) rows = 0; else rows = Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int val = grid[i][cols - 1 - j];
          int t = acc + (((st | st) ^ st & 0x147) - (st - st));
          for (int k = 0; k < 2; k++) {
            int rotated = Integer.rotateRight(st, state0 & 0x1f);
            st = rotated & 0x52 ^ (rotated | t);
          }
          mix += (t & 0x1c0 ^ (t | t)) + (mix + st);
          // (st ^ st) is zero, so acc is mix rotated left by st's low five bits.
          acc = Integer.rotateLeft(mix, st & 0x1f) - (st ^ st);
          // Parsed as (mix * st) & 3, giving 0..3.
          int sel = mix * st & 3;
          if (sel == 0) {
            mix = ((state0 | acc) ^ acc & 0x28c) + (mix - mix);
          } else if (sel == 1) {
            acc ^= st ^ mix;
          } else if (sel == 2) {
            st += (mix + acc) * 377 - (st - val);
          } else {
            acc -= (acc << (mix & 0x1f)) + (st - acc);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 7) + mix ^ st) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns running wrapping negated sums of packed per-element longs: packed values 5 and 3 give
   * [-5, -8].
   */
  public long[] prefixDiffLongs(int[] arr) {
    int len;
    int st = state0;
    int reverseBytes = Integer.reverseBytes(st);
    int acc = 982752436;
    int mix = reverseBytes ^ 0x3a939cb4;
    if (arr == null) len = 0; else len = Math.min(arr.length, 32);
    long[] out = new long[len];
    long running = 0L;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      // Parsed as (mix * state0) & 3, giving 0..3.
      int sel = mix * state0 & 3;
      if (sel == 0) {
        st = v * st - (acc >> (st & 0x1f));
      } else if (sel == 1) {
        int delta = (st ^ v) - Integer.rotateRight(mix, mix & 0x1f);
        mix ^= delta;
      } else if (sel == 2) {
        mix += (v + st) * 481;
      } else if (sel == 3) {
        int delta = Integer.reverseBytes(v) ^ st;
        mix ^= delta;
      } else {
        acc += state0 * st;
      }
      mix += Integer.lowestOneBit(mix) ^ st;
      int u = st + Integer.rotateRight(st, st & 0x1f);
      int w = u + (acc + u - (u - acc));
      acc -= state0 * w - (Integer.lowestOneBit(acc) ^ mix);
      int round = 2;
      do {
        if (acc - mix == mix) {
          mix = w >> (acc & 0x1f);
        } else {
          mix -= w + round ^ Integer.rotateRight(mix, state0 & 0x1f);
        }
      } while (--round > 0);
      st = w + (w - state0 ^ Integer.rotateRight(acc, acc & 0x1f));
      // Subtraction wraps in 64-bit arithmetic, so the running total never throws on overflow.
      running -= (long) (Integer.rotateLeft(acc, 2) - mix ^ st) << 32 ^ acc & 0xffffffffL;
      out[i] = running;
    }
    return out;
  }

  /**
   * Mixes two ints, then returns the gcd of |first| + (mix & 0xff) + 1 and |second| + (w & 0xff) +
   * 1, xored with mixed state.
   */
  public long mixPairLong(int first, int second) {
    int mix = first ^ second ^ state0;
    int key = Integer.reverseBytes(mix) ^ 0x3a939c70;
    for (int k = 0; k < 4; k++) {
      if (1965504736 != k) {
        mix ^= mix * first;
      } else {
        key += mix >> (state0 & 0x1f) ^ Integer.rotateRight(key, k & 0x1f);
      }
    }
    int t = 0x3a939c70 ^ state0 * 982752368;
    int u = key ^ ((mix | first) ^ mix & 0x136) + (Integer.lowestOneBit(first) ^ t);
    for (int k = 0; k < 3; k++) {
      // The ternary picks zero (mix ^ mix) when u - mix >= mix, so that round leaves mix
      // unchanged.
      mix ^= u - mix >= mix ? mix ^ mix : Integer.highestOneBit(state0) ^ u ^ state0 + t;
    }
    int w = t + ((Integer.lowestOneBit(mix) ^ mix) + ((mix | mix) ^ mix & 0x174));
    // Both operands are at least 1, so the loop below ends and x holds a positive divisor.
    long x = Math.abs((long) first) + (mix & 0xff) + 1L;
    long y = Math.abs((long) second) + (w & 0xff) + 1L;
    // Euclid's algorithm
    while (y != 0L) {
      long r = x % y;
      x = y;
      y = r;
    }
    return x ^ (mix ^ Integer.rotateLeft(w, 13) ^ u);
  }

  /**
   * One output byte per input byte, capped at 32; the signed byte value enters acc through t and
   * u.
   */
  public byte[] scrambleBytes(byte[] in, int seed) {
    int mix = seed ^ state0;
    int bitCount = Integer.bitCount(mix);
    int acc = 982751908;
    int key = bitCount ^ 0x3a939aa4;
    int len;
    if (in == null) len = 0; else len = Math.min(in.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte input = in[i];
      int t = acc - (mix - input);
      // The first branch runs unless reverse(mix) ^ key equals key, which happens only when mix is
      // 0.
      if ((Integer.reverse(mix) ^ key) != key) {
        mix = ((mix + ((mix | input) ^ mix & 0x18c) | t) ^ t & 0x1bd) - t * input;
      } else {
        t = t ^ Integer.bitCount(state0) ^ mix * state0;
      }
      int u = key - input;
      acc = t - (u ^ key * state0) + (mix >>> (state0 & 0x1f) ^ key * mix);
      // The cast keeps the low 8 bits of (rotateLeft(acc, 11) - key) ^ mix.
      out[i] = (byte) (Integer.rotateLeft(acc, 11) - key ^ mix);
    }
    return out;
  }
}
