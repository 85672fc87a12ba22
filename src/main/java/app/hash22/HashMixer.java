/*
 * Deterministic integer-mixing routines, each keyed by the public field state. Every method seeds
 * a few local accumulators from state and fixed constants, then walks a capped prefix of its
 * input: strings up to 64 characters, arrays up to 32 elements, grids up to 16x16 cells, and
 * generated counts clamped to 0..64. The result comes from one last rotate, add and xor of those
 * accumulators. No method writes state, so equal inputs give equal results only while state keeps
 * the same value. Only scrambleHash reaches outside the class, passing its input through
 * HashMixer9.mixIntAlt first. The outputs include chunked strings, sorted transformed arrays,
 * running totals, folded longs, printable strings and maps with suffixed keys.
 */
package app.hash22;

import app.hash89.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer-mixing routines over strings, arrays and maps, all keyed by {@link #state}.
 * Inputs are capped (64 characters, 32 array elements, 16x16 grid cells, 64 generated values).
 */
public final class HashMixer {
  /**
   * Read by each mixing method as its key. It is public and not final, so any caller can reassign
   * it between calls and change every later result. With this initial value, state & 0x1f is 27,
   * which is the shift or rotate amount many methods use.
   */
  public int state = 652827;
  public final long seed;

  public HashMixer() {
    seed = 125623719L;
  }

  /** Splits the reversed input into chunks at hash-chosen boundaries. */
  public String[] splitChunks(String s) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 125623858;
    int salt = bitCount ^ 0x77cde32;
    if (s == null) {
      s = "";
    }
    // A null string is treated as empty, which gives an empty array. Only the first 64 characters
    // are read, so longer input is cut off before it is reversed.
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Indexing n - 1 - i walks the capped prefix backwards. For "abc" the characters are
      // appended as c, b, a, so if no boundary fires the result is the single chunk "cba".
      char c = s.charAt(n - 1 - i);
      salt -= (acc | c) ^ acc & 0x312;
      for (int j = 0; j < 2; j++) {
        salt *= c;
        acc = (acc + mix) * 755;
      }
      acc -= (acc + c) * 299;
      mix ^= Integer.reverse(salt) ^ acc;
      cur.append(c);
      // The character is appended before the boundary test, so no chunk is ever empty. A chunk
      // closes when the low three bits of the combined value are all zero.
      if (((Integer.rotateLeft(acc, 11) - salt ^ mix) & 7) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    // The trailing partial chunk is flushed here. As a result, the chunks joined in order always
    // equal the reversed capped input.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /** Generates up to 64 mixed longs; the count is clamped to 0..64. */
  public List<Long> generateLongs(int count) {
    // count is folded into the starting value as well as setting the length. The values returned
    // therefore depend on the count requested, not only on state.
    int x = state ^ count;
    int reversed = Integer.reverse(x);
    int y = 125624315;
    int z = reversed ^ 0x77cdffb;
    List<Long> out = new ArrayList<>();
    // The clamp turns a negative count into an empty list and caps large counts. For example, 100
    // yields 64 values.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int t = y ^ z * x + ((z | y) ^ z & 0xf7);
      z ^= t - t + (x + t);
      y = x ^ Integer.reverse(z) ^ t;
      int w = y - i;
      for (int r = 0; r < 2; r++) {
        if ((y + y) * 343 >= 26) {
          w = (w + z) * 73;
        } else {
          y = ((z | z) ^ z & 0xd5) - (z + w) * 315;
        }
      }
      int[] terms = {Integer.highestOneBit(y) ^ z, Integer.highestOneBit(z) ^ z};
      for (int j = 0; j < 2; j++) {
        w ^= terms[j] + z - ((y | w) ^ y & 0x11d);
      }
      x = w ^ (Integer.highestOneBit(i) ^ w) - (Integer.reverse(z) ^ y);
      // By operator precedence, the high word is ((rotateLeft(y,5) + z) ^ x) shifted up 32 bits.
      // The low word is y masked to 32 unsigned bits, so a negative y such as -1 adds 0xffffffff
      // without sign-extending into the high word.
      out.add((long) (Integer.rotateLeft(y, 5) + z ^ x) << 32 ^ y & 0xffffffffL);
    }
    return out;
  }

  public List<Long> generateLongsByBytes(int count) {
    int x = state ^ count;
    int reversed = Integer.reverseBytes(x);
    int y = 125623901;
    int z = reversed ^ 0x77cde5d;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // Both the loop index and state * x feed every step, so the same x at different positions
      // gives different t.
      int t = x ^ (x + i) * 949 + state * x;
      int u = t - (z * z + (y ^ t));
      int w = z ^ y;
      x = u + ((y + u) * 433 - (Integer.reverseBytes(y) ^ u));
      // This is a signed comparison of w with its rotation by state & 0x1f. When that amount is 0
      // the two are equal and the else branch runs.
      if (Integer.rotateLeft(w, state & 0x1f) > w) {
        x -= (y ^ x) - Integer.rotateRight(w, w & 0x1f);
      } else {
        Integer.rotateLeft(x, y & 0x1f);
      }
      // This is an unsigned shift by state & 0x1f. With the initial state the amount is 27,
      // leaving only the top five bits of x in y. An amount of 0 copies x unchanged.
      y = x >>> (state & 0x1f);
      z = w - (Integer.highestOneBit(state) ^ y);
      // The packing is the same as in generateLongs: the high word comes from the rotated mix of
      // y, z and x, and the low word is y as an unsigned 32-bit value.
      out.add((long) (Integer.rotateLeft(y, 15) + z ^ x) << 32 ^ y & 0xffffffffL);
    }
    return out;
  }

  public int mixInt(int token) {
    // This is a single-shot mix with no loop over input. token enters through x and again inside q
    // and t.
    int x = state ^ token;
    int reversed = Integer.reverse(x);
    int y = reversed ^ 0x77cdf27;
    int p = x - (Integer.reverseBytes(125624103) ^ x);
    int q = p - (reversed ^ (p + token) * 857);
    int r = 125624103 - (state + y);
    int acc = q ^ r * q - (q ^ r);
    int sq = y * y;
    // runs once; the decremented counter takes part in the mix
    for (int left = 1; left-- > 0;) {
      int t = acc + (Integer.rotateLeft(r, state & 0x1f) ^ ((sq | token) ^ sq & 0x334));
      acc = t + ((t | left) ^ t & 0xbb);
    }
    // Each of the four rounds multiplies sq by acc, so a zero acc would leave sq at zero after the
    // first round.
    for (int g = 0; g < 4; g++) {
      sq = (sq ^ (state + sq) * 157) * acc;
    }
    // Addition binds tighter than xor, so the result is (rotateLeft(r, 4) + sq) ^ acc.
    return Integer.rotateLeft(r, 4) + sq ^ acc;
  }

  /** Transforms up to 32 values and insertion-sorts the result. */
  public int[] sortTransformInts(int[] arr, boolean descending) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 125624581;
    int salt = bitCount ^ 0x77ce105;
    // A null array is treated as length 0 and gives an empty result. At most 32 elements are read,
    // so the output may be shorter than the input.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int shift = acc & 0x1f;
      // This picks two bits of mix at the position given by acc's low five bits. The value is
      // always 0..3, so exactly one of the four numbered cases runs for each element.
      switch (mix >>> shift & 3) {
        case 0:
          salt ^= (state + salt) * 69 + Integer.rotateRight(salt, mix & 0x1f);
          break;
        case 1:
          salt ^= ((acc | acc) ^ acc & 0x2e7) - ((acc | v) ^ acc & 0x391);
          break;
        case 2:
          acc = mix << shift;
          break;
        case 3:
          acc = salt + mix;
          break;
        default:
          acc += mix + v;
          break;
      }
      int t = mix - ((state + mix) * 913 + (Integer.highestOneBit(salt) ^ acc));
      mix = t ^ t * acc;
      salt ^= (Integer.highestOneBit(state) ^ mix) + (v ^ salt);
      // The output values are derived hashes, not the inputs. The sort below orders these derived
      // values, and their order need not follow the order of arr.
      out[i] = Integer.rotateLeft(acc, 13) + salt ^ mix;
    }
    // This is an insertion sort over the derived values: ascending, or descending when the flag is
    // set. The strict comparison stops shifting at equal keys, so ties keep their generated order.
    // For example, [5, 2, 9] ascending becomes [2, 5, 9].
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  public int scrambleHash(int value) {
    // A new HashMixer9 instance is created on every call. The pre-mixed y replaces value in every
    // later step, so only what mixIntAlt returns reaches the rest of the mix.
    int y = new HashMixer9().mixIntAlt(value);
    int x = state ^ y;
    int z = Integer.reverse(x) ^ 0x77cde29;
    for (int round = 0; round < 2; round++) {
      // The test is re-evaluated in each of the two rounds because z changes inside the first
      // round.
      if (z + 125623849 != 14) {
        z = z - y ^ x + z;
      } else {
        x -= 251247698;
      }
    }
    int p = 0x77cde29 ^ ((z | state) ^ z & 0x6a ^ (125623849 + z) * 467);
    // The masked test chooses between rewriting z and rewriting p. Either way, both p and z flow
    // into q and r below.
    if (((z | p) ^ z & 0x1a9) != 8) {
      int t = Integer.rotateLeft(p, state & 0x1f) ^ z << (p & 0x1f) ^ z;
      z = ((p | t) ^ p & 0x338) - (t + t) * 851;
    } else {
      p = p * x ^ x - x;
    }
    int q = ((x | z) ^ x & 0x233) + (z + p) * 295;
    int r = ((p | z) ^ p & 0xd4) - (p & 0x2e8 ^ (p | q));
    // The final value combines q, a 16-bit rotation of r + q + r, and z.
    return q ^ Integer.rotateLeft(r + (q + r), 16) ^ z;
  }

  /** Produces up to 32 values and selection-sorts them. */
  public int[] selectionSortTransform(int[] arr, boolean descending) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 125623956;
    int salt = bitCount ^ 0x77cde94;
    // Null becomes length 0, and input past 32 elements is ignored.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = salt - ((acc >>> (acc & 0x1f)) - acc * state);
      mix ^= state * t - (Integer.highestOneBit(acc) ^ t);
      for (int round = 0; round < 3; round++) {
        // This is a signed comparison after rotating by state & 0x1f. Each of the three rounds
        // either advances acc or recomputes t from mix.
        if (Integer.rotateLeft(mix, state & 0x1f) > 31) {
          acc = (acc + t) * 347 ^ (Integer.lowestOneBit(acc) ^ t);
        } else {
          t = mix >> (mix & 0x1f);
        }
      }
      salt = state * mix;
      out[i] = Integer.rotateLeft(acc, 1) ^ mix ^ salt;
    }
    // This is a selection sort. Pass i finds the smallest remaining value (or the largest when
    // descending) and swaps it into position i. For example, [3, 1, 2] becomes [1, 3, 2] after
    // pass 0 and [1, 2, 3] after pass 1.
    for (int i = 0; i < n; i++) {
      int minIdx = i;
      for (int j = i + 1; j < n; j++) if (descending ? out[j] > out[minIdx] : out[j] < out[minIdx]) minIdx = j;
      int tmp = out[i];
      out[i] = out[minIdx];
      out[minIdx] = tmp;
    }
    return out;
  }

  /** Spreads one weighted hit per character over 12 buckets. */
  public int[] histogramBuckets(String s) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 125624040;
    int salt = bitCount ^ 0x77cdee8;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    // Twelve zero-filled buckets are created. Null or empty input returns them all zero.
    int[] buckets = new int[12];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      salt ^= (Integer.highestOneBit(mix) ^ salt) - (Integer.bitCount(salt) ^ acc);
      for (int z = 0; z < 2; z++) {
        if (Integer.rotateRight(mix, state & 0x1f) < 2) {
          salt += state ^ salt;
        } else {
          mix -= (mix | salt) ^ mix & 0xfe ^ state * salt;
        }
      }
      int t = acc ^ (acc + mix ^ (Integer.highestOneBit(mix) ^ salt));
      acc = t ^ (salt ^ t);
      mix += state + mix;
      // Masking with 0x7fffffff makes the value non-negative before % 12, so the index is always
      // 0..11. Each character adds a weight of (salt & 3) + 1, which is 1..4. Ten characters
      // therefore give a bucket total between 10 and 40.
      buckets[((Integer.rotateLeft(acc, 19) + salt ^ mix) & 0x7fffffff) % 12] += (salt & 3) + 1;
    }
    return buckets;
  }

  public List<Long> generateLongsRotate(int count) {
    int x = state ^ count;
    int reversed = Integer.reverseBytes(x);
    int y = 125623963;
    int z = reversed ^ 0x77cde9b;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // back counts down from n - 1 to 0 and is used only in the else branch of the w choice
      // below.
      int back = n - 1 - i;
      y ^= z + z;
      // Subtraction binds tighter than &, so this switches on (y - x) & 3. The default branch
      // covers the values 2 and 3.
      switch (y - x & 3) {
        case 0:
          x ^= (z ^ y) + Integer.rotateLeft(y, state & 0x1f);
          break;
        case 1:
          x -= y ^ x;
          break;
        default:
          y ^= (z | y) ^ z & 0x134;
          break;
      }
      int w;
      // This is a signed comparison with wraparound. It holds when z - y does not fall below z,
      // which depends on y's sign and on overflow.
      if (z - y >= z) {
        w = Integer.rotateRight(z, y & 0x1f) + ((x | y) ^ x & 0x15f);
        y ^= (Integer.bitCount(y) ^ w) - (Integer.bitCount(state) ^ x);
      } else {
        w = z + (y - back);
      }
      // The shift amount is only w's low five bits, so shifts never exceed 31.
      x ^= (x << (w & 0x1f)) + (y ^ x);
      z = w ^ (x << (y & 0x1f)) - (y + y);
      // The high word is rotateLeft(y,11) ^ x ^ z and the low word is y as an unsigned 32-bit
      // value, both fixed per step.
      out.add((long) (Integer.rotateLeft(y, 11) ^ x ^ z) << 32 ^ y & 0xffffffffL);
    }
    return out;
  }

  /** Emits one printable character (32..95) per input character. */
  public String hashToAsciiString(String s) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int acc = 125624623;
    int salt = reversed ^ 0x77ce12f;
    if (s == null) {
      s = "";
    }
    // The output has exactly one character per character of the first 64, so its length is
    // min(length, 64).
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      mix -= Integer.highestOneBit(mix) ^ acc;
      acc ^= (Integer.highestOneBit(state) ^ salt) + (Integer.reverseBytes(mix) ^ mix);
      salt = Integer.rotateRight(salt ^ salt - mix, state & 0x1f) - (acc ^ mix);
      for (int r = 0; r < 2; r++) {
        mix -= mix * salt;
        acc += Integer.rotateLeft(acc, state & 0x1f) + (Integer.reverseBytes(salt) ^ salt);
      }
      // Keeping the low six bits and adding 32 maps every step into 32..95. A value of 0 gives a
      // space and 0x3f gives an underscore.
      sb.append((char) (((Integer.rotateLeft(acc, 8) + salt ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  public String[] splitChunksByRotate(String s) {
    int mix = state;
    int acc = Integer.reverseBytes(mix) ^ 0x77cdfec;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Unlike splitChunks, this walks forward, so chunks keep the input's original order.
      char c = s.charAt(i);
      mix = (mix + c) * 119 - (125624300 + c) * 757;
      int t = acc ^ (Integer.rotateLeft(125624300, 12) ^ (Integer.lowestOneBit(state) ^ acc));
      int shift = c & 0x1f;
      // By precedence this is (t - (mix ^ t)) ^ (125624300 >>> shift), where shift comes from the
      // current character.
      int u = t - (mix ^ t) ^ 125624300 >>> shift;
      // The else branch runs only when mix + state equals the character code exactly. Otherwise u
      // is reset to the constant minus state.
      if (mix + state != c) {
        Integer.rotateLeft(125624300, shift);
        u = 125624300 - state;
      } else {
        mix ^= Integer.rotateRight(mix, state & 0x1f) + ((u | u) ^ u & 0x283);
      }
      // By precedence this is u ^ ((125624300 >> shift) + (mix - c)), so the character enters acc
      // twice.
      acc = u ^ (125624300 >> shift) + (mix - c);
      cur.append(c);
      // A chunk closes when the low three bits are zero. The character is appended first, so
      // chunks are never empty, and the remainder is flushed after the loop.
      if (((Integer.rotateLeft(125624300, 3) - acc ^ mix) & 7) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  public List<String> splitWords(String line) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 125624419;
    int salt = bitCount ^ 0x77ce063;
    if (line == null) {
      line = "";
    }
    // Null becomes empty, which gives an empty list. Only the first 64 characters are split.
    int n = Math.min(line.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int[] terms = new int[3];
      char c = line.charAt(i);
      int t = salt ^ Integer.rotateRight(salt, c & 0x1f) + ((mix | salt) ^ mix & 0x9e);
      mix -= acc - mix - (acc - c);
      terms[0] = (state + mix) * 519;
      terms[1] = mix * acc;
      terms[2] = mix ^ mix;
      for (int j = 0; j < 3; j++) {
        t -= t - terms[j] - (mix + mix);
      }
      salt = acc + acc - (acc >>> ((t ^ (Integer.rotateRight(mix, mix & 0x1f) ^ ((mix | t) ^ mix & 0x207))) & 0x1f));
      for (int r = 0; r < 4; r++) {
        if (acc - salt == r) {
          // This sets mix to zero, since acc - acc and acc ^ acc are both zero. The check runs
          // with r from 0 to 3.
          mix = acc - acc + (acc ^ acc);
        } else {
          acc = salt >>> (acc & 0x1f);
        }
      }
      cur.append(c);
      // Only bit 1 is tested here. A word ends after any character where that bit of the combined
      // value is zero.
      if (((Integer.rotateLeft(acc, 31) + salt ^ mix) & 2) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /** Mixes up to 32 bytes into a new array of the same length. */
  public byte[] mixBytes(byte[] data, int salt) {
    // The caller's salt is xored with state, so the same data with different salts gives different
    // bytes.
    int x = salt ^ state;
    int reversed = Integer.reverseBytes(x);
    int y = 125623799;
    int z = reversed ^ 0x77cddf7;
    // The output array has min(length, 32) bytes. Null input gives an empty array.
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      z ^= (z ^ y) - (state + x) * 305;
      for (int r = 0; r < 4; r++) {
        y = y - (Integer.reverse(state) ^ x) - (z + z) * 621;
      }
      int t = b + z;
      x += (z | b) ^ z & 0x27f ^ t * 635;
      y -= t;
      // The byte cast keeps only the low eight bits of the combined int.
      out[i] = (byte) (Integer.rotateLeft(y, 12) + z ^ x);
    }
    return out;
  }

  public int[] insertionSortTransform(int[] arr, boolean descending) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 125624029;
    int salt = bitCount ^ 0x77cdedd;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = (mix ^ (salt + state) * 9) + acc ^ acc;
      mix = t * t - (state + t);
      int shift = salt & 0x1f;
      // sel is the low two bits of salt rotated by its own low five bits, so it is 0..3. When it
      // is 1, the input value v enters salt; when it is 2 or 3, a rotation of t does; when it is
      // 0, t is shifted instead.
      int sel = Integer.rotateRight(salt, shift) & 3;
      if (sel != 0) {
        salt += sel != 1 ? Integer.rotateLeft(t, mix & 0x1f) ^ (Integer.bitCount(state) ^ salt) : (salt >> shift) + mix * v;
      } else {
        t >>>= mix & 0x1f;
      }
      // v enters acc here on every element, whatever sel was.
      acc = t ^ (v + mix) * 997 + (state + mix);
      out[i] = Integer.rotateLeft(acc, 20) - salt ^ mix;
    }
    // This is the same stable insertion sort as in sortTransformInts: ascending unless descending
    // is set, with ties kept in generated order.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  public int chainMix(int value) {
    int x = state ^ value;
    int reversed = Integer.reverse(x);
    int acc = 125624648;
    int y = (reversed ^ 0x77ce148) + (x - x);
    int p = y + y + x * y;
    int q = p + ((state + p) * 785 - (y >>> (p & 0x1f)));
    // runs once; the decremented counter takes part in the mix
    for (int left = 1; left-- > 0;) {
      // This loop runs once with left at 0. The branch depends on whether y shifted by its own low
      // five bits is zero.
      if (y >> (y & 0x1f) == left) {
        acc -= (acc ^ value) + (Integer.bitCount(q) ^ q);
      } else {
        q += q * left;
      }
    }
    // By precedence the value rotated is ((value | q) ^ (q & 0x23c)) ^ acc. Then y is added and q
    // is xored in.
    return Integer.rotateLeft((value | q) ^ q & 0x23c ^ acc, 13) + y ^ q;
  }

  /** Copies the map, extending each key with the prefix and a hex hash suffix. */
  public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int acc = 125624146;
    int salt = reversed ^ 0x77cdf52;
    // LinkedHashMap keeps the input map's iteration order. Null input returns an empty map, and a
    // null prefix is treated as "".
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String pref = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      // A null key becomes the string "null", and its hashCode drives the mix the same way as any
      // other key.
      String key = String.valueOf(e.getKey());
      int c = key.hashCode();
      Integer.lowestOneBit(mix);
      Integer.lowestOneBit(salt);
      for (int r = 0; r < 2; r++) {
        mix ^= mix - mix - (acc + mix) * 589;
      }
      acc += mix + mix;
      int shift = acc & 0x1f;
      int t = mix - (salt >>> shift);
      // Two bits of acc ^ c choose how acc or salt moves on. Because acc carries over between
      // entries, each suffix depends on every earlier entry.
      switch ((acc ^ c) & 3) {
        case 0:
          acc -= Integer.rotateLeft(acc, salt & 0x1f);
          break;
        case 1:
          salt += Integer.rotateRight(t, c & 0x1f);
          break;
        case 2:
          acc ^= state ^ t;
          break;
        case 3:
          acc = Integer.rotateRight(acc, salt & 0x1f);
          break;
        default:
          salt += acc >> shift;
          break;
      }
      int rotated = Integer.rotateLeft(acc, state & 0x1f);
      mix = t + state + rotated;
      String val = String.valueOf(e.getValue());
      // Integer.toHexString prints the unsigned value in lowercase without padding, so 255 becomes
      // "ff" and -1 becomes "ffffffff". If two built keys collide, the later put replaces the
      // earlier value. A null value is stored as "null".
      out.put(pref + key + Integer.toHexString(Integer.rotateLeft(acc, 26) + salt ^ mix), val);
    }
    return out;
  }

  /** Returns running XOR-accumulated values, one per input element. */
  public long[] cumulativeLongs(int[] src) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 125624062;
    int salt = bitCount ^ 0x77cdefe;
    int n = src == null ? 0 : Math.min(src.length, 32);
    long[] out = new long[n];
    // total starts at 0 and each step's packed word is xored in. For words w0 and w1, the result
    // is [w0, w0 ^ w1].
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = src[i];
      int t = mix ^ Integer.rotateLeft(mix, acc & 0x1f);
      acc += salt - t + ((state | t) ^ t & 0x3c);
      for (int j = 0; j < 4; j++) {
        // These are arithmetic shifts, so negative values fill with ones. The state shift is 27
        // for the initial state.
        acc = acc >> (state & 0x1f) ^ salt >> (t & 0x1f);
        t -= (acc + salt) * 185 + (salt & 0x82 ^ (salt | t));
      }
      for (int r = 0; r < 2; r++) {
        acc -= (state | salt) ^ salt & 0x40;
        salt -= (Integer.bitCount(salt) ^ salt) - ((state | acc) ^ acc & 0x102);
      }
      salt *= acc;
      // The input value enters only through its highest one bit. For example, both 5 and 6
      // contribute 4.
      mix = Integer.highestOneBit(v) ^ salt;
      total ^= (long) (Integer.rotateLeft(acc, 9) + salt ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  public int mixIntFinal(int x) {
    int z = state ^ x;
    int r = Integer.reverseBytes(z) ^ 0x77ce0c2;
    int mask = r & 0x372 ^ (state | r);
    Integer.bitCount(x);
    // Four rounds subtract a masked combination of z and mask from z.
    for (int t = 0; t < 4; t++) {
      z -= (z | mask) ^ z & 0x211;
    }
    int t = z - (125624514 - x);
    int u = Integer.lowestOneBit(125624514) ^ t ^ (t + 125624514) * 371;
    // Two bits of t, rotated by state & 0x1f, choose one of four updates to t, u or mask.
    switch (Integer.rotateRight(t, state & 0x1f) & 3) {
      case 0:
        t += t * t;
        break;
      case 1:
        t += (t ^ u) + (x + t) * 253;
        break;
      case 2:
        t = (t ^ Integer.reverseBytes(x)) - x * u;
        break;
      case 3:
        mask = mask & 0x1c9 ^ (mask | mask);
        break;
      default:
        u ^= (u ^ u) - (u - x);
    }
    int p = u - (Integer.reverseBytes(u) ^ t);
    int q = t + (state ^ t);
    // mask joins the result directly, so the case that rewrites mask changes the output even when
    // t is unchanged.
    return Integer.rotateLeft(p, 2) ^ q ^ mask;
  }

  public int[] transformInts(int[] nums) {
    int mix = state;
    int reversed = Integer.reverseBytes(mix);
    int acc = 125624488;
    int salt = reversed ^ 0x77ce0a8;
    // The array is not sorted: out[i] stays at the position of nums[i], and the length is
    // min(length, 32).
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      salt += (mix + acc) * 267;
      int t = (Integer.bitCount(mix + (Integer.highestOneBit(salt) ^ acc)) ^ salt) - (acc + acc) * 55;
      for (int r = 0; r < 3; r++) {
        acc = acc & 0x1b6 ^ (acc | t);
        salt += salt - acc;
      }
      int u = t + acc + (salt - state);
      mix = u - acc * u;
      out[i] = Integer.rotateLeft(acc, 11) + salt ^ mix;
    }
    return out;
  }

  public int[] insertionSortTransformB(int[] arr, boolean descending) {
    int mix = state;
    int reversed = Integer.reverseBytes(mix);
    int acc = 125623969;
    int salt = reversed ^ 0x77cdea1;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // v is subtracted from acc here and is used again in each of the three rounds below.
      acc -= mix + v;
      salt = salt + (Integer.reverseBytes(acc) ^ mix) + (state + acc);
      for (int r = 0; r < 3; r++) {
        acc ^= mix >> (salt & 0x1f) ^ acc - v;
        salt ^= (acc | mix) ^ acc & 0x224 ^ state + mix;
      }
      out[i] = Integer.rotateLeft(acc, 18) - salt ^ mix;
    }
    // This is the same stable insertion sort used by the other sort-transform methods.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  public Map<String, String> hashMapKeysAlt(Map<String, String> in, String prefix) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int acc = 125624463;
    int salt = reversed ^ 0x77ce08f;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String pref = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int c = key.hashCode();
      // This recomputes salt from mix and from acc shifted by state & 0x1f before each entry.
      salt = salt - (acc - acc) ^ ((mix | mix) ^ mix & 0x223) - (acc << (state & 0x1f));
      acc += Integer.rotateRight(mix, c & 0x1f);
      for (int q = 0; q < 3; q++) {
        // When the test holds, the key's hashCode is subtracted from salt in each of the three
        // rounds.
        if ((mix + mix) * 965 != mix) {
          salt -= c;
        } else {
          acc ^= mix - q;
        }
      }
      String val = String.valueOf(e.getValue());
      // The key becomes prefix + original key + unpadded lowercase hex, as in hashMapKeys but with
      // a 12-bit rotation. Keys that collide overwrite earlier ones.
      out.put(pref + key + Integer.toHexString(Integer.rotateLeft(acc, 12) + salt ^ mix), val);
    }
    return out;
  }

  public List<String> splitWordsAlt(String line) {
    int mix = state;
    int reversed = Integer.reverseBytes(mix);
    int acc = 125624539;
    int salt = reversed ^ 0x77ce0db;
    if (line == null) {
      line = "";
    }
    int n = Math.min(line.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = line.charAt(i);
      Integer.bitCount(c);
      Integer.rotateRight(salt, state & 0x1f);
      // Four rounds subtract mix shifted left by state & 0x1f. With the initial state the shift is
      // 27.
      for (int r = 0; r < 4; r++) mix -= mix << (state & 0x1f);
      // Multiplication binds tighter than &, so this switches on (mix * acc) & 3. The default
      // branch covers 2 and 3.
      switch (mix * acc & 3) {
        case 0: salt += acc; break;
        case 1: salt -= (salt ^ salt) - ((mix | mix) ^ mix & 0x3de); break;
        default: acc ^= Integer.rotateLeft(salt, mix & 0x1f);
      }
      mix = mix - mix + (salt + mix);
      int t = salt + (mix << (mix & 0x1f));
      acc = acc >> (t & 0x1f) ^ Integer.rotateRight(mix, c & 0x1f);
      salt = t ^ (Integer.bitCount(t) ^ mix) - mix * acc;
      cur.append(c);
      // A word closes when bits 1 and 2 of the combined value are both zero.
      if (((Integer.rotateLeft(acc, 10) - salt ^ mix) & 6) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /** Folds up to 32 values, last to first, into one long. */
  public long foldLongs(long[] values) {
    int mix = state;
    int reversed = Integer.reverseBytes(mix);
    int acc = 125624171;
    int salt = reversed ^ 0x77cdf6b;
    // Null becomes length 0. Only the first 32 values are folded.
    int l = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < l; i++) {
      // Reading index l - 1 - i folds the capped values from last to first.
      long value = values[l - 1 - i];
      // This xors the high 32 bits into the low 32 bits. For example, 0x0000000100000002L folds to
      // 1 ^ 2 = 3.
      int folded = (int) (value ^ value >>> 32);
      int t = salt - salt ^ (mix ^ Integer.lowestOneBit(folded));
      for (int r = 0; r < 2; r++) {
        if (t << (salt & 0x1f) >= salt) {
          salt = (salt ^ salt) + (salt >>> (state & 0x1f));
        } else {
          acc ^= Integer.bitCount(salt) ^ t;
        }
      }
      for (int r = 0; r < 3; r++) {
        if ((Integer.reverseBytes(t) ^ salt) >= t) {
          acc ^= (t + state) * 187 + (Integer.highestOneBit(state) ^ t);
        } else {
          t += t - salt ^ acc - t;
        }
      }
      mix = (salt ^ folded) - Integer.rotateLeft(t, t & 0x1f);
    }
    // With null or empty input the loop is skipped and the result depends only on state and the
    // starting constants. The low word is acc as an unsigned value.
    return (long) (Integer.rotateLeft(acc, 20) - salt ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /** GCD of the two adjusted magnitudes, XOR-combined with a hash of the inputs. */
  public long gcd(int a, int b) {
    int x = a ^ b ^ state;
    int y = Integer.bitCount(x) ^ 0x77cde40;
    int p = (((y >>> (y & 0x1f) & 3) == 0
        ? y - (Integer.rotateRight(x, a & 0x1f) + (Integer.reverseBytes(125623872) ^ y)) : y)
        + Integer.rotateRight(125623872, state & 0x1f)) * a;
    int q = 125623872 - state ^ (125623872 + p) * 371;
    int r = q + ((0x77cde40 ^ p) - state * q);
    // The widening to long happens before Math.abs, so Integer.MIN_VALUE becomes 2147483648
    // without overflow. Adding 1 keeps k at 1 or more, so the loop always ends with m >= 1.
    long m = Math.abs((long) a) + (r & 0xff) + 1L;
    long k = Math.abs((long) b) + 1L;
    // This is Euclid's remainder loop. For m = 8 and k = 6 it goes 8 % 6 = 2, then 6 % 2 = 0,
    // leaving m = 2.
    while (k != 0L) {
      long rem = m % k;
      m = k;
      k = rem;
    }
    // rotateLeft(0, 23) is 0, so this xors m with (-p) ^ r. That int is sign-extended to long, so
    // a negative value flips all 32 high bits of m.
    return m ^ (Integer.rotateLeft(0, 23) - p ^ r);
  }

  public Map<String, String> hashMapKeysB(Map<String, String> in, String prefix) {
    int reversed = Integer.reverse(state);
    int acc = 125624233;
    int salt = reversed ^ 0x77cdfa9;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String pref = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int c = key.hashCode();
      int t = Integer.reverse(state) ^ salt;
      int bits = salt | salt;
      // Two bits derived from salt choose whether t takes c's lowest one bit, acc absorbs a
      // shifted t, or t absorbs a shifted acc.
      switch ((salt & 0xbf ^ bits) & 3) {
        case 0:
          t ^= (Integer.lowestOneBit(c) ^ t) - ((salt | t) ^ salt & 0x3ba);
          break;
        case 1:
          acc ^= (t << (state & 0x1f)) - (t ^ salt);
          break;
        default:
          t += acc << (state & 0x1f);
          break;
      }
      int u = acc + ((salt + salt) * 671 + (Integer.highestOneBit(acc) ^ salt));
      int w = (salt & 0x230 ^ bits) - (salt >> (state & 0x1f)) ^ t;
      acc = u + ((Integer.lowestOneBit(state) ^ salt) - (salt ^ Integer.reverse(w)));
      // salt is replaced by state * w, so the next entry starts from a value tied to this entry's
      // w.
      salt = state * w;
      String val = String.valueOf(e.getValue());
      // The suffix is the unpadded lowercase hex of (rotateLeft(acc,16) - salt) ^ w. Keys that
      // collide overwrite earlier entries.
      out.put(pref + key + Integer.toHexString(Integer.rotateLeft(acc, 16) - salt ^ w), val);
    }
    return out;
  }

  /** Returns running subtractive-accumulated values, one per input element. */
  public long[] cumulativeLongsB(int[] src) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 125624447;
    int salt = bitCount ^ 0x77ce07f;
    int n = src == null ? 0 : Math.min(src.length, 32);
    long[] out = new long[n];
    // total starts at 0 and each packed word is subtracted with long wraparound. For words 5 and
    // 2, the result is [-5, -7].
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = src[i];
      int rounds = 3;
      switch (((salt | salt) ^ salt & 0x2b8) & 3) {
        case 0:
          acc -= mix - mix - ((mix | v) ^ mix & 0x3c9);
          break;
        case 1:
          acc += salt + v - (Integer.bitCount(mix) ^ mix);
          break;
        case 2:
          // acc ^= acc sets acc to zero for this element.
          acc ^= acc;
          break;
        default:
          mix -= acc - v ^ ((salt | v) ^ salt & 0x303);
          break;
      }
      int t = salt + (Integer.rotateRight(salt, v & 0x1f) + (salt + mix) * 319);
      // The do-while body runs three times, with rounds at 3, 2 and 1.
      do {
        if ((acc ^ acc) != rounds) {
          t ^= t + mix;
        } else {
          acc -= (t + mix) * 145;
        }
      } while (--rounds > 0);
      int u = (mix | mix) ^ mix & 0x1f6;
      salt = (u - (mix + acc ^ Integer.rotateRight(u, state & 0x1f)) ^ acc) + state * mix;
      acc += mix - salt;
      // The high word is rotateLeft(acc,11) ^ mix ^ salt and the low word is acc as an unsigned
      // value. The packed word is subtracted from the running total.
      total -= (long) (Integer.rotateLeft(acc, 11) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  public byte[] mixBytesAlt(byte[] data, int salt) {
    int x = salt ^ state;
    int bitCount = Integer.bitCount(x);
    int y = 125623796;
    int z = bitCount ^ 0x77cddf4;
    // Null input gives an empty array, and at most 32 bytes are mixed.
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = y ^ (Integer.reverseBytes(x) ^ z);
      // b is sign-extended from byte, so a byte of 0xff multiplies z by -1.
      int u = z - ((t >> (state & 0x1f)) + z * b);
      switch ((u ^ x) & 3) {
        case 0:
          u += (u >> (t & 0x1f)) + (t + t);
          break;
        case 1:
          u -= Integer.rotateRight(t, b & 0x1f) + (Integer.highestOneBit(state) ^ x);
          break;
        case 2:
          t ^= Integer.rotateLeft(t, b & 0x1f) + (x >>> (state & 0x1f));
          break;
        case 3:
          u -= u - u;
          break;
        default:
          x += Integer.highestOneBit(state) ^ x;
          break;
      }
      z = u ^ (b + t) * 713 + Integer.rotateLeft(u, x & 0x1f);
      for (int r = 0; r < 3; r++) {
        // Three rounds, each of which folds x squared and a shifted t back into x.
        x ^= x * x ^ t >>> (z & 0x1f);
      }
      y = t - (x - x - (state + t) * 129) - (z - x);
      // The byte cast keeps the low eight bits of rotateLeft(y,18) ^ x ^ z.
      out[i] = (byte) (Integer.rotateLeft(y, 18) ^ x ^ z);
    }
    return out;
  }

  /** Splits the reversed input into chunks at hash-chosen boundaries. */
  public String[] splitChunksReverse(String s) {
    int reversed = Integer.reverseBytes(state);
    int acc = 125623950;
    int salt = reversed ^ 0x77cde8e;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Like splitChunks, this walks the capped prefix backwards, so the joined chunks spell the
      // reversed input.
      char c = s.charAt(n - 1 - i);
      int t = (state + salt) * 903 + acc * acc;
      salt ^= salt - c;
      int u = Integer.rotateLeft(t, t & 0x1f) + ((t | salt) ^ t & 0x1d8);
      acc = t ^ u << (u & 0x1f);
      // the decremented counter (1, then 0) takes part in the test
      for (int left = 2; left-- > 0;) {
        if (Integer.rotateLeft(salt, left & 0x1f) < 6) {
          salt -= (u ^ salt) - Integer.rotateLeft(u, acc & 0x1f);
        } else {
          acc += u;
        }
      }
      cur.append(c);
      // By precedence this tests u ^ (rotateLeft(acc,28) - salt). A chunk closes when bits 1 and 2
      // of that value are zero.
      if (((u ^ Integer.rotateLeft(acc, 28) - salt) & 6) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  public int mixIntB(int value) {
    int x = state ^ value;
    int bitCount = Integer.bitCount(x);
    int y = 125623861;
    int z = bitCount ^ 0x77cde35;
    for (int r = 0; r < 2; r++) {
      // z is positive, so this holds unless x + z overflows. For example, an x near
      // Integer.MAX_VALUE wraps to a negative sum and takes the else branch.
      if (z + x > x) {
        y = Integer.bitCount(value) ^ z;
      } else {
        x += (y | x) ^ y & 0x25d;
      }
    }
    int p = x - ((z | x) ^ x & 0x195 ^ (state + x) * 183);
    int q = ((value | y) ^ y & 0x2e7) + (y - p);
    int d = q + q;
    // By precedence this is (p - (d ^ p ^ (p + d))) ^ (rotateLeft(y,19) - d).
    return p - (d ^ p ^ p + d) ^ Integer.rotateLeft(y, 19) - d;
  }

  /** Folds up to 16x16 cells of the grid into one long; null rows are skipped. */
  public long foldGrid(int[][] grid) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int acc = 125624501;
    int salt = reversed ^ 0x77ce0b5;
    // At most 16 rows and 16 columns per row are folded. Rows of different lengths are allowed,
    // and null rows are skipped without changing any accumulator.
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = row[j];
          int t = (Integer.lowestOneBit(mix) ^ mix) + (Integer.highestOneBit(mix) ^ salt) ^ salt;
          mix ^= (t >> (mix & 0x1f)) - (acc ^ acc - salt) * mix;
          acc = state + mix ^ ((mix | state) ^ mix & 0x3dd);
          for (int r = 0; r < 2; r++) {
            // The cell value v affects acc only in this branch, as a shift amount taken from its
            // low five bits.
            if (mix + state <= 9) {
              acc += acc >>> (v & 0x1f);
            } else {
              mix -= (state | acc) ^ acc & 0x17b ^ (acc ^ t);
            }
          }
          salt = t;
        }
      }
    }
    // An empty or null grid returns a value built only from state and the starting constants.
    return (long) (Integer.rotateLeft(acc, 5) - salt ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  public int mixPair(int a, int b) {
    int x = b ^ a ^ state;
    int y = Integer.bitCount(x) ^ 0x77ce04e;
    int p = 125624398 >>> (x & 0x1f);
    int q = x ^ Integer.highestOneBit(p);
    int t = q - (y - state);
    // The shift happens before the mask. If a & 0x1f is 2 or more, the low two bits are zero and
    // case 0 runs. If it is 1, only case 0 or case 2 can run.
    switch (t << (a & 0x1f) & 3) {
      case 0:
        p ^= y >> (y & 0x1f);
        break;
      case 1:
        t ^= state ^ t;
        break;
      case 2:
        y ^= (y ^ p) - Integer.rotateLeft(p, y & 0x1f);
        break;
      default:
        y ^= y - y;
        break;
    }
    int u = y ^ ((y | a) ^ y & 0x19f);
    // In each of the three rounds, t + a is xored into p and a rotation of p is subtracted from u.
    for (int r = 0; r < 3; r++) {
      p ^= t + a;
      u -= Integer.rotateLeft(p, state & 0x1f);
    }
    int w = (p << (state & 0x1f)) - (u ^ p) ^ u;
    // By precedence this is t ^ (rotateLeft(p,19) - w).
    return t ^ Integer.rotateLeft(p, 19) - w;
  }

  public int[] insertionSortTransformC(int[] arr, boolean descending) {
    int mix = state;
    int reversed = Integer.reverseBytes(mix);
    int acc = 125623746;
    int salt = reversed ^ 0x77cddc2;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int r = 0; r < 2; r++) {
        // v enters acc in both rounds, masked together with mix.
        acc += state * mix - ((mix | v) ^ mix & 0x220);
        mix ^= acc ^ mix;
      }
      acc += (acc + state) * 887 + Integer.rotateLeft(acc, state & 0x1f);
      mix = mix + ((acc | acc) ^ acc & 0xe9) + ((salt ^ acc) + (state ^ acc));
      out[i] = Integer.rotateLeft(acc, 23) - salt ^ mix;
    }
    // This is the same stable insertion sort as the other sort-transform methods.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  public int mixPairAlt(int a, int b) {
    int x = a ^ b ^ state;
    int bitCount = Integer.bitCount(x);
    int y = 125623844;
    int z = bitCount ^ 0x77cde24;
    // 925 is odd, so the low two bits of the product equal those of x + state. For example, x +
    // state = 6 selects case 2.
    switch ((x + state) * 925 & 3) {
      case 0:
        x *= z;
        break;
      case 1:
        z += z - z + (x >>> (state & 0x1f));
        break;
      case 2:
        z += z >>> (state & 0x1f);
        break;
      default:
        y = (0x77cde24 | z) ^ 0x77cde00;
        break;
    }
    int p = y + Integer.rotateLeft(y, z & 0x1f);
    int q = p ^ (p * z ^ (p ^ z));
    int r = z - (Integer.rotateLeft(x, state & 0x1f) + ((z | q) ^ z & 0x29b));
    // By precedence this is x ^ (rotateLeft(q,26) + r).
    return x ^ Integer.rotateLeft(q, 26) + r;
  }

  /** Emits one printable character (32..95) per input character. */
  public String scrambleString(String s) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 125624655;
    int salt = bitCount ^ 0x77ce14f;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = mix ^ (Integer.bitCount(mix) ^ salt);
      // The first branch runs only when salt - state equals the character code exactly.
      if (salt - state == c) {
        int u = t + ((Integer.reverseBytes(acc) ^ salt) + (t + t) * 93);
        t = u ^ (acc + salt) * 489 - (u - state);
      } else {
        acc ^= t - acc;
      }
      acc -= acc;
      mix = t ^ (acc ^ acc) ^ ((c | salt) ^ salt & 0x68);
      salt -= mix << (acc & 0x1f);
      // Keeping the low six bits plus 32 gives one character in 32..95 for each of the first 64
      // input characters.
      sb.append((char) (((Integer.rotateLeft(acc, 1) ^ mix ^ salt) & 0x3f) + 32));
    }
    return sb.toString();
  }

  public long foldLongsB(long[] values) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 125624212;
    int salt = bitCount ^ 0x77cdf94;
    int l = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < l; i++) {
      // Unlike foldLongs, this walks the values from first to last, folding each long's high half
      // into its low half.
      long value = values[i];
      int folded = (int) (value ^ value >>> 32);
      int t = Integer.rotateRight(salt, salt & 0x1f) + (Integer.lowestOneBit(mix) ^ acc);
      // acc - acc is 0, so this branch runs when t is zero or negative.
      if (acc - acc >= t) {
        int u = salt + t + (folded + acc);
        salt = u - ((u | acc) ^ u & 0x25);
      } else {
        acc = (acc | folded) ^ acc & 0x2e8;
      }
      if (t - state <= acc) {
        salt -= Integer.rotateRight(t, acc & 0x1f) ^ salt + salt;
      } else {
        salt += (salt + 1) * 301 - (salt - t);
      }
      mix = t - (t - t + (Integer.reverse(salt) ^ salt)) + state - Integer.rotateRight(salt, salt & 0x1f);
    }
    // The low word is acc as an unsigned value. Empty input returns a value built only from state
    // and the constants.
    return (long) (Integer.rotateLeft(acc, 20) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL;
  }

  public int hashStringWithInt(String s, int num) {
    // num is xored with state, so the same string under different nums gives different results.
    int x = num ^ state;
    int bitCount = Integer.bitCount(x);
    int y = 125624498;
    int z = bitCount ^ 0x77ce0b2;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = ((y | state) ^ y & 0x3a3) + (x >> (z & 0x1f)) + (y << (state & 0x1f) ^ y);
      y += (y | c) ^ y & 0x157 ^ (Integer.reverseBytes(t) ^ t);
      z = t - (x >> (x & 0x1f));
      // The character supplies the shift amount through its low five bits, so characters that
      // differ by 32 shift by the same amount.
      x -= z >> (c & 0x1f) ^ (Integer.lowestOneBit(z) ^ z);
    }
    return Integer.rotateLeft(y, 23) - z ^ x;
  }

  public long foldLongsC(long[] values) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 125624236;
    int salt = bitCount ^ 0x77cdfac;
    int l = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < l; i++) {
      long value = values[i];
      // The high 32 bits are xored into the low 32 bits before mixing, as in the other fold
      // methods.
      int folded = (int) (value ^ value >>> 32);
      int d = acc - salt;
      int t = (d >>> (d & 0x1f)) + (Integer.highestOneBit(d) ^ salt);
      salt = Integer.rotateLeft(t, folded & 0x1f) + (salt - (t - t) + mix) * 979;
      // This is an unsigned shift of t by state & 0x1f, then two bits that choose one of the four
      // salt or t updates.
      switch (t >>> (state & 0x1f) & 3) {
        case 0:
          t -= (t + t) * 279 ^ salt * t;
          break;
        case 1:
          salt = (t - folded + salt * t) ^ salt;
          break;
        case 2:
          salt += (salt ^ salt) - (Integer.reverse(t) ^ mix);
          break;
        case 3:
          salt += (state + mix) * 437 ^ salt - mix;
          break;
        default:
          salt = (Integer.rotateLeft(mix, t & 0x1f) ^ (mix + t) * 453) ^ salt;
          break;
      }
      acc = t - (t ^ mix);
    }
    // The high word is rotateLeft(acc,11) ^ mix ^ salt and the low word is acc as an unsigned
    // value.
    return (long) (Integer.rotateLeft(acc, 11) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL;
  }

  /** Emits one printable character (32..95) per input character. */
  public String scrambleStringAlt(String s) {
    int mix = state;
    int acc = Integer.bitCount(mix) ^ 0x77cddde;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // When (acc + acc) * 563 matches the constant, acc is rewritten. Otherwise mix absorbs a
      // rotation chosen by the character.
      if ((acc + acc) * 563 == 125623774) {
        acc = (acc ^ -(125623774 - state)) + Integer.rotateLeft(125623774, c & 0x1f);
      } else {
        mix += Integer.rotateLeft(125623774, c & 0x1f) - (mix + acc) * 209;
      }
      int t = mix + ((acc ^ mix) - (mix - mix)) + (Integer.highestOneBit(125623774) ^ 0x77cddde);
      int zero = t - t;
      // reverseBytes moves the character's two bytes into the top half. For example, 'A' (0x41)
      // becomes 0x41000000.
      int u = Integer.reverseBytes(c) ^ zero;
      int shift = acc & 0x1f;
      int w = zero - (u - Integer.rotateRight(acc, shift));
      Integer.rotateLeft(125623774, shift);
      for (int r = 0; r < 4; r++) {
        w += ((state | acc) ^ acc & 0x228) + (acc ^ acc);
      }
      mix = w + (w - 125623774 ^ Integer.rotateRight(acc, 30));
      // Each input character gives one output character in 32..95, taken from the low six bits.
      sb.append((char) (((Integer.rotateLeft(125623774, 19) + acc ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }
}
