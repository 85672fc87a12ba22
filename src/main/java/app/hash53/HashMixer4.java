/*
 * Derives scrambled outputs from inputs by integer mixing. Each public method seeds local mix,
 * acc, k or state registers from the salt field and a per-method constant. It then walks a bounded
 * prefix of its input (32 array elements, 64 characters, 16 by 16 matrix cells or up to 64 rounds)
 * and folds each element into those registers to build bytes, strings, split lists, sorted arrays,
 * bucket maps, counts or packed longs. Registers are local, so calls share only salt; no method in
 * the class assigns salt, and no call order is required. A null array, string, map or matrix is
 * treated as empty, and only mixViaHelper reaches outside, through HashMixer3.mixSingle.
 */
package app.hash53;

import app.hash105.HashMixer3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer4 {
  public final long seed = 0x393321AFL;
  /**
   * Public and non-final, and read by every method, so assigning it from outside changes every
   * later result; no method in this class writes it. With its initial value, salt & 31 is 20 and
   * salt & 3 is 0.
   */
  public int salt = 0x918F4;

  /**
   * Output length is min(input length, 32). Each output byte depends on the current input byte and
   * on acc and k carried over from all earlier bytes, so changing one input byte changes its own
   * output byte and can change every later one.
   */
  public byte[] scrambleBytes(byte[] input, int rounds) {
    int acc = 0x393323DE;
    // rounds is not a loop count; it only perturbs the starting value of k.
    int k = Integer.reverse(rounds ^ salt) ^ 0x393323DE;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // Widening a byte to int sign-extends it, so input bytes 0x80 to 0xFF enter the arithmetic
      // as negative ints.
      byte b = input[i];
      int t = k + salt;
      acc -= t - b;
      // Because + binds tighter than ^, this is k ^ (b + k).
      int u = k ^ b + k;
      int v = u - ((u + acc) * 103 - (Integer.bitCount(salt) ^ u));
      k = v + (t >>> (v & 31));
      int w = Integer.lowestOneBit(t) ^ t ^ t;
      // Runs exactly once, for j = 1.
      for (int j = 1; j > 0; --j) {
        w -= (k ^ w) - (acc >> (acc & 31));
        acc += (acc + acc) * 647;
      }
      // Parsed as w ^ (rotateLeft(acc, 31) + k); the cast keeps only the low 8 bits.
      out[i] = (byte) (w ^ Integer.rotateLeft(acc, 31) + k);
    }
    return out;
  }

  /**
   * Returns a new LinkedHashMap in the input's iteration order. Each key becomes prefix +
   * String.valueOf(key) + a hex tag, and each value goes through String.valueOf, so null keys and
   * values become the text "null". The tag depends on state carried across entries, so one key
   * gets different tags at different positions. If two new keys coincide, put keeps the later
   * value and the output has fewer entries.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int mix = salt;
    int acc = 0x3933243D;
    int k = Integer.reverse(mix) ^ 0x3933243D;
    LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();
      // mix - mix is zero, so t is k plus k rotated right by the low five bits of mix.
      int t = k + (Integer.rotateRight(k, mix & 31) - (mix - mix));
      int u = acc - (acc * salt + (mix ^ t));
      k = t - ((Integer.reverseBytes(salt) ^ t) + (t - u));
      acc = u ^ Integer.rotateRight(mix, u & 31);
      // Three rounds fold the key's hashCode h into acc and mix, so keys with equal hashCode at
      // the same position get equal tags.
      for (int i = 0; i < 3; i++) {
        int twice = k + k;
        acc -= (k ^ h) + twice;
        mix += mix * acc + twice * 271;
      }
      if (Integer.rotateLeft(k, acc & 31) != mix) {
        k -= Integer.rotateLeft(acc, h & 31) + Integer.rotateLeft(k, mix & 31);
        // mix - (mix - h) reduces to h, so this branch reloads mix with the key's hash.
        mix -= mix - h;
      } else {
        mix = Integer.reverseBytes(k) ^ k;
      }
      // Parsed as (rotateLeft(acc, 26) + k) ^ mix. toHexString prints it unsigned in lowercase
      // without leading zeros, 1 to 8 characters; a tag value of 255 appends "ff".
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 26) + k ^ mix);
      out.put(newKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 elements whose derived value equals target, or -1 if
   * none matches. There is no early exit, so a later match overwrites an earlier one. The
   * comparison uses the mixed value, not nums[i] itself.
   */
  public int indexOfMatch(int[] nums, int target) {
    int state = salt ^ target;
    int acc = 0x3933236E;
    int k = Integer.bitCount(state) ^ 0x3933236E;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int num = nums[i];
      acc = acc ^ Integer.highestOneBit(state) ^ Integer.rotateLeft(k, state & 31);
      // The element enters only through (num + k) * 5, which is XORed into the new state.
      state = acc - (state + (((salt | k) ^ k & 0x326) + (acc << (k & 31)))) ^ (num + k) * 5;
      for (int j = 0; j < 3; j++) {
        k += acc - state;
      }
      k -= (acc ^ salt) + (salt + state) * 121;
      if ((Integer.rotateLeft(acc, 20) ^ state ^ k) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Emits one character per input character, up to 64. Each is ((mixed value) & 63) + 32, so it
   * lies in 32..95: masked 0 gives a space and masked 63 gives '_'.
   */
  public String transformText(String text) {
    int mix = salt;
    int acc = 0x39332552;
    int k = Integer.reverseBytes(mix) ^ 0x39332552;
    String s = text == null ? "" : text;
    char[] arr = s.toCharArray();
    int n = Math.min(arr.length, 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = arr[i];
      for (int j = 0; j < 2; j++) {
        // Parsed as acc += (k * k) ^ (acc >> (salt & 31)), using an arithmetic shift; it runs
        // twice per character.
        acc += k * k ^ acc >> (salt & 31);
      }
      int t = acc ^ (k + mix) * 981;
      mix = k - mix + (t - c);
      for (int j = 1; j > 0; --j) {
        int u = t - (mix - c + Integer.rotateRight(k, c & 31));
        t = u + ((k + k) * 891 + (Integer.reverseBytes(u) ^ k));
      }
      // Parsed as t ^ (t + t).
      acc = t ^ t + t;
      sb.append((char) (((Integer.rotateLeft(acc, 29) - k ^ mix) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Maps one int to another with no loop over data. x enters through k, through acc as
   * reverseBytes(salt ^ x), and through the signed test against x below.
   */
  public int mixInt(int x) {
    int k = salt ^ x;
    int acc = Integer.reverseBytes(k) ^ 0x393323A3;
    int t = 0x393323A3 + ((Integer.reverse(salt) ^ 0x393323A3) - (salt ^ 0x393323A3));
    for (int i = 3; i > 0; --i) {
      t += acc - acc;
      // k ^ t ^ k equals t, so after this loop k holds t, which depends only on salt.
      k ^= t ^ k;
    }
    // t - t is zero, so u is 2k.
    int u = t - t + (k + k);
    int out;
    // Signed comparison. With salt at its initial value, k is shifted left by 20 bits before it is
    // compared with x.
    if (k << (salt & 31) <= x) {
      out = u - (u >>> (k & 31));
      k = k << (salt & 31) ^ (k + salt) * 423;
    } else {
      // u + (u + u) makes out three times u.
      out = u + (u + u);
    }
    // Parsed as (k * out) ^ ((out + out) * 991) ^ k ^ rotateLeft(out, 18) ^ acc, since * and +
    // bind tighter than ^.
    return k * out ^ (out + out) * 991 ^ k ^ Integer.rotateLeft(out, 18) ^ acc;
  }

  /**
   * Same contract as indexOfMatch: the last matching index among the first 32 elements, or -1.
   * Here the element steers the branch through its low five bits (the shift amount) and its
   * highest set bit.
   */
  public int findIndexOfMatch(int[] nums, int t) {
    int state = salt ^ t;
    int acc = 0x3933223F;
    int k = Integer.bitCount(state) ^ 0x3933223F;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int num = nums[i];
      int m = k ^ state;
      // Java's & binds before ^, which binds before |, so this is ((state + (m << s)) | m) ^ (m &
      // 0x3b).
      state = (state + (m << (acc & 31)) | m) ^ m & 0x3b;
      int sum = state + acc;
      k = m + sum * 701;
      Integer.reverseBytes(k);
      for (int j = 0; j < 3; j++) {
        k -= (salt + acc) * 5;
      }
      if (acc >> (num & 31) > state) {
        k = k + (state << (state & 31)) ^ Integer.reverseBytes(acc) ^ sum * 61;
      } else {
        acc ^= (Integer.highestOneBit(num) ^ acc) - (Integer.bitCount(salt) ^ state);
      }
      // Parsed as (rotateLeft(acc, 7) + k) ^ state compared with t.
      if ((Integer.rotateLeft(acc, 7) + k ^ state) == t) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Splits the first 64 characters into consecutive chunks. Each character is appended before the
   * split test, so no chunk is empty and the chunks concatenate back to that prefix. An empty or
   * null input gives an empty array.
   */
  public String[] splitChunks(String input) {
    int mix = salt;
    int acc = 0x393322A1;
    int k = Integer.reverseBytes(mix) ^ 0x393322A1;
    String s = input == null ? "" : input;
    char[] arr = s.toCharArray();
    int n = Math.min(arr.length, 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = arr[i];
      int t = mix + ((salt ^ acc) - Integer.rotateRight(acc, k & 31));
      k -= acc * c;
      mix = t + (((t | t) ^ t & 0x357) + salt * k);
      acc -= (k + k) * 193;
      for (int j = 0; j < 3; j++) {
        if (salt + acc >= mix) {
          mix += Integer.rotateRight(k, k & 31);
        } else {
          k -= Integer.lowestOneBit(mix) ^ mix ^ mix >> (j & 31);
        }
      }
      cur.append(c);
      // Bits 1 and 2 of the mixed value decide the split: the chunk closes only when both are
      // zero; otherwise the loop continues to grow it.
      if (((Integer.rotateLeft(acc, 27) + k ^ mix) & 6) != 0) {
        continue;
      }
      chunks.add(cur.toString());
      cur.setLength(0);
    }
    // Flushes the trailing chunk that no split test closed.
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    // An exactly sized array is passed, so toArray fills and returns that same array.
    String[] out = new String[chunks.size()];
    return chunks.toArray(out);
  }

  /**
   * Reads the first 64 characters from last to first, so output position i is driven by input
   * character n-1-i. Each output character is masked to 6 bits plus 32, giving 32..95.
   */
  public String encodeText(String input) {
    int mix = salt;
    int acc = 0x3933247B;
    int k = Integer.reverseBytes(mix) ^ 0x3933247B;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      mix ^= s.charAt(n - 1 - i);
      int j = 3;
      // The do-while body runs for j = 3, 2 and 1, and j weights the update to k.
      do {
        acc += mix + acc;
        k += k * j + Integer.rotateRight(mix, salt & 31);
      } while (--j > 0);
      k -= mix - (acc << (k & 31)) + k ^ k << (salt & 31);
      mix = acc + salt;
      // Parsed as 3 & (k + salt); the default branch handles 3.
      switch (3 & k + salt) {
        case 0:
          mix += mix << (salt & 31);
          break;
        case 1:
          mix ^= acc << (k & 31) ^ acc + k;
          break;
        case 2:
          acc ^= mix - k - (mix ^ acc);
          break;
        default:
          acc += (k + mix) * 807;
      }
      sb.append((char) (((Integer.rotateLeft(acc, 7) - k ^ mix) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Splits the first 64 characters in forward order, closing a token when bit 1 of the mixed value
   * is zero. Tokens are never empty and concatenate back to that prefix.
   */
  public List<String> splitTokens(String input) {
    int mix = salt;
    int acc = 0x39332215;
    int k = Integer.bitCount(mix) ^ 0x39332215;
    String s = input == null ? "" : input;
    char[] arr = s.toCharArray();
    int n = Math.min(arr.length, 64);
    List<String> tokens = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = arr[i];
      int t = acc + (Integer.bitCount(acc) ^ acc);
      acc = t ^ (mix >>> (salt & 31)) + (mix >> (salt & 31));
      int u = k + ((k ^ k) - (k >> (k & 31)));
      // The case is picked from u rotated by the character's low five bits, so the character
      // steers the state.
      switch (Integer.rotateLeft(u, c & 31) & 3) {
        case 0:
          acc ^= Integer.lowestOneBit(mix) ^ acc ^ ((acc | acc) ^ acc & 0x361);
          break;
        case 1:
          mix += u + u;
          break;
        case 2:
          mix += salt * u ^ ((mix | acc) ^ mix & 0x52);
          break;
        case 3:
          mix = acc + u;
          break;
        default:
          u = (u ^ mix) - (mix + mix) * 957;
      }
      k = u - (salt * acc ^ (acc ^ mix));
      cur.append(c);
      if (((Integer.rotateLeft(acc, 11) ^ mix ^ k) & 2) != 0) {
        continue;
      }
      tokens.add(cur.toString());
      cur.setLength(0);
    }
    if (cur.length() > 0) {
      tokens.add(cur.toString());
    }
    return tokens;
  }

  /**
   * out[i] is a running total: each step subtracts a freshly packed 64-bit value from accSum, so
   * out[i] = out[i-1] minus that value, wrapping on overflow.
   */
  public long[] accumulateLongs(int[] input) {
    int mix = salt;
    int acc = 0x393323B7;
    int k = Integer.bitCount(mix) ^ 0x393323B7;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long accSum = 0L;
    for (int i = 0; i < n; i++) {
      int num = input[i];
      acc -= (k + salt) * 731;
      if (((acc | salt) ^ acc & 0x2C5) < k) {
        acc += (salt | mix) ^ mix & 0x209 ^ k - acc;
      } else {
        // XORing k with itself sets k to 0.
        k ^= k;
      }
      mix = (k + k) * 303 - Integer.rotateRight(mix - Integer.rotateRight(mix, acc & 31), k & 31) - salt * k;
      // Parsed as accSum -= ((long) x << 32) ^ (acc & 0xffffffffL). The mask drops the sign
      // extension of acc, so the high word comes from x and the low word from acc; x = 1 and acc =
      // -1 give 0x1FFFFFFFF.
      accSum -= (long) (Integer.rotateLeft(acc, 14) - k ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = accSum;
    }
    return out;
  }

  /**
   * Walks the first 64 characters from last to first, so words come out in reverse order with
   * their letters reversed; "abc" with no split yields ["cba"]. A word closes when bit 0 of the
   * mixed value is zero.
   */
  public List<String> splitWords(String input) {
    int mix = salt;
    int acc = 0x393322AA;
    int k = Integer.reverse(mix) ^ 0x393322AA;
    String s = input == null ? "" : input;
    char[] arr = s.toCharArray();
    int n = Math.min(arr.length, 64);
    List<String> words = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = arr[n - 1 - i];
      k += acc;
      int t = mix * mix + ((k | k) ^ k & 0x16C) - salt;
      acc ^= k + k;
      for (int j = 0; j < 4; j++) {
        acc += (salt | k) ^ k & 0x20D ^ t + salt;
      }
      // k ^ k is zero, so mix becomes t - salt.
      mix = t - salt ^ (k ^ k);
      cur.append(c);
      if (((Integer.rotateLeft(acc, 14) ^ mix ^ k) & 1) != 0) {
        continue;
      }
      words.add(cur.toString());
      cur.setLength(0);
    }
    if (cur.length() > 0) {
      words.add(cur.toString());
    }
    return words;
  }

  /**
   * Fills buf with mixed values, not with the input values, and then sorts them. Each input
   * element only selects a switch branch, so the result is a freshly allocated array of up to 32
   * derived ints; the input array is not modified.
   */
  public int[] sortInts(int[] input, boolean desc) {
    int mix = salt;
    int acc = 0x393323A4;
    int k = Integer.reverse(mix) ^ 0x393323A4;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] buf = new int[n];
    for (int i = 0; i < n; i++) {
      int num = input[i];
      int t = Integer.bitCount(salt) ^ acc;
      k = (k ^ Integer.highestOneBit(mix)) + t;
      // (reverse(num) ^ k) & 3 yields 0 or 1 for the named cases, and 2 or 3 for the default.
      switch ((Integer.reverse(num) ^ k) & 3) {
        case 0:
          mix ^= (salt | mix) ^ mix & 0x17B;
          break;
        case 1:
          acc = Integer.rotateRight(acc, salt & 31) ^ mix * k;
          break;
        default:
          mix = mix << (mix & 31) ^ (salt ^ acc);
      }
      int u = mix ^ (salt + acc) * 343 - (k ^ mix);
      int v = Integer.reverseBytes(acc) ^ u;
      mix = v - (u ^ salt);
      acc += (mix | acc) ^ mix & 0x1AF;
      Integer.bitCount(salt);
      for (int j = 0; j < 2; j++) {
        acc ^= ((mix | k) ^ mix & 0x26F) - (k ^ mix);
      }
      buf[i] = Integer.rotateLeft(acc, 24) ^ mix ^ k;
    }
    // selection sort, ascending or descending
    for (int i = 0; i < buf.length; i++) {
      int j = i + 1;
      // Holds the index of the current minimum, or of the maximum when desc is true.
      int minIdx = i;
      while (j < buf.length) {
        // The strict comparison keeps the first of equal values, and each pass over buf[i..] moves
        // one extreme into position i; with at most 32 elements the quadratic cost stays small.
        if ((desc ? buf[j] > buf[minIdx] : buf[j] < buf[minIdx])) {
          minIdx = j;
        }
        j++;
      }
      if (minIdx != i) {
        int tmp = buf[i];
        buf[i] = buf[minIdx];
        buf[minIdx] = tmp;
      }
    }
    int out[] = buf;
    return out;
  }

  /**
   * Reads up to the first 32 longs from last to first and returns a long whose high 32 bits come
   * from k and mix. The low 32 bits are the method constant, the same for every input.
   */
  public long hashLongs(long[] input) {
    int mix = salt;
    int k = Integer.bitCount(mix) ^ 0x39332459;
    int n = input == null ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < n; i++) {
      long v = input[n - 1 - i];
      // Folds the two halves together: 0x0000000100000002 folds to 1 ^ 2 = 3.
      int folded = (int) (v ^ v >>> 32);
      mix += mix + 0x39332459 + (Integer.bitCount(salt) ^ k);
      for (int j = 2; j > 0; --j) {
        mix = 0x39332459 - k;
      }
      int t = k - (mix - folded);
      int u = t - t ^ (Integer.reverseBytes(t) ^ mix);
      k = u + ((Integer.highestOneBit(u) ^ 0x39332459) - (0x39332459 + mix) * 207);
    }
    // Parsed as ((long) ((rotateLeft(c, 18) + k) ^ mix) << 32) ^ (c & 0xffffffffL), where c is the
    // constant.
    return (long) (Integer.rotateLeft(0x39332459, 18) + k ^ mix) << 32 ^ 0x39332459 & 0xffffffffL;
  }

  /**
   * Reads the first 64 characters from last to first into state and returns one int. rounds only
   * seeds state and k; it is not an iteration count.
   */
  public int hashString(String input, int rounds) {
    int state = rounds ^ salt;
    int acc = 0x393322E0;
    int k = Integer.reverse(state) ^ 0x393322E0;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      state ^= s.charAt(n - 1 - i);
      state -= (k << (salt & 31)) - (salt ^ acc);
      // Parsed as k ^ ((k * state) - (k ^ state)).
      int t = k ^ k * state - (k ^ state);
      k = t - t * acc;
      for (int j = 0; j < 3; j++) {
        // Three additions of state + state add 6 * state to acc, modulo 2^32.
        acc += state + state;
      }
    }
    return Integer.rotateLeft(acc, 21) ^ state ^ k;
  }

  /**
   * Builds up to 32 mixed values and sorts them like sortInts. An element v reaches buf only
   * through the branch taken when salt * acc equals 0x14.
   */
  public int[] sortIntsCopy(int[] input, boolean desc) {
    int mix = salt;
    int acc = 0x39332467;
    int k = Integer.bitCount(mix) ^ 0x39332467;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] buf = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      for (int j = 0; j < 3; j++) {
        acc += acc * k + (salt + acc) * 413;
      }
      if (salt * acc == 0x14) {
        mix ^= mix >> (mix & 31);
        k -= (Integer.reverse(v) ^ k) - (acc >> (acc & 31));
      }
      Integer.rotateLeft(k, mix & 31);
      // k minus k shifted left by salt & 31; with the initial salt this is k - k * 2^20, modulo
      // 2^32.
      k -= k << (salt & 31);
      acc = salt * k;
      // Parsed as (rotateLeft(acc, 20) + k) ^ mix.
      buf[i] = Integer.rotateLeft(acc, 20) + k ^ mix;
    }
    // selection sort, ascending or descending
    for (int i = 0; i < buf.length; i++) {
      int m = i + 1;
      int idx = i;
      while (m < buf.length) {
        if (desc ? (buf[m] > buf[idx]) : (buf[m] < buf[idx])) {
          idx = m;
        }
        m++;
      }
      if (idx != i) {
        int tmpi = buf[i];
        buf[i] = buf[idx];
        buf[idx] = tmpi;
      }
    }
    return buf;
  }

  /**
   * Builds two positive longs from |a| and |b| plus small offsets, takes their greatest common
   * divisor, and XORs it with a mixed int.
   */
  public long mixPair(int a, int b) {
    int k = a ^ b ^ salt;
    int acc = 0x3933235C;
    int t = Integer.reverseBytes(k) ^ 0x3933235C;
    for (int i = 2; i > 0; --i) {
      acc -= acc - salt - (Integer.bitCount(acc) ^ k);
      k ^= k * acc;
    }
    int mix = salt;
    int sum = t + mix;
    Integer.reverse(mix);
    int u = (k >>> (salt & 31)) - (k ^ a);
    for (int j = 0; j < 3; j++) {
      k -= salt ^ sum;
    }
    int v = u + (((salt | k) ^ k & 0x3B) - Integer.rotateRight(k, k & 31));
    // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 0..255 plus 1
    // puts t1 in [1, 2^31 + 256], so Euclid never sees a zero start.
    long t1 = Math.abs((long) a) + (k & 255) + 1L;
    long t2 = Math.abs((long) b) + (sum & 255) + 1L;
    // Euclid's algorithm
    long gcd = t1;
    long other = t2;
    // Example: t1 = 12, t2 = 18 steps through (18, 12) and (12, 6) to (6, 0), giving 6.
    while (other != 0) {
      long temp = gcd % other;
      gcd = other;
      other = temp;
    }
    // Parsed as gcd ^ (k ^ (rotateLeft(sum, 8) - v)). The int is sign-extended to long, so a
    // negative mixed value flips all upper 32 bits of gcd.
    return gcd ^ (k ^ Integer.rotateLeft(sum, 8) - v);
  }

  /**
   * Builds up to 32 mixed values and sorts them like sortInts. Whether an element is negative
   * picks the branch below, and the element's bits feed both branches.
   */
  public int[] sortMixedInts(int[] input, boolean desc) {
    int mix = salt;
    int acc = 0x393321DB;
    int k = Integer.reverseBytes(mix) ^ 0x393321DB;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] buf = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      // Parsed as (k & 0x22D) ^ (k | v).
      k = k & 0x22D ^ (k | v);
      int sel = (mix ^ acc) & 3;
      if (sel == 1) {
        Integer.bitCount(k);
        Integer.rotateLeft(k, v & 31);
      } else if (sel == 3) {
        k ^= acc >>> (mix & 31);
      }
      // k ^ k is zero, so mix is 0 here.
      mix = k ^ k;
      // With mix at 0 this tests 0 > v, so negative inputs take the first branch.
      if (mix + mix > v) {
        acc = mix - (((k | mix) ^ k & 0x35E) - (v + mix));
        k ^= mix + acc - (acc - acc);
      } else {
        // k * mix is zero, so t is reverse(salt) ^ k.
        int t = Integer.reverse(salt) ^ k ^ k * mix;
        acc = mix;
        mix = t;
      }
      buf[i] = Integer.rotateLeft(acc, 13) - k ^ mix;
    }
    // selection sort, ascending or descending
    for (int i = 0; i < buf.length; i++) {
      int j = i + 1;
      int idx = i;
      while (j < buf.length) {
        if (desc ? (buf[j] > buf[idx]) : (buf[j] < buf[idx])) {
          idx = j;
        }
        j++;
      }
      if (idx != i) {
        int tmp = buf[i];
        buf[i] = buf[idx];
        buf[idx] = tmp;
      }
    }
    int out[] = buf;
    return out;
  }

  /**
   * Returns 13 counters. Each of the first 64 characters, read from last to first, adds a weight
   * of (k & 3) + 1, from 1 to 4, to one bucket, so the counts sum to between n and 4n.
   */
  public int[] countBuckets13(String input) {
    int mix = salt;
    int acc = 0x393322CC;
    int k = Integer.bitCount(mix) ^ 0x393322CC;
    String s = input == null ? "" : input;
    char[] arr = s.toCharArray();
    int n = Math.min(arr.length, 64);
    int[] counts = new int[13];
    for (int i = 0; i < n; i++) {
      char c = arr[n - 1 - i];
      int t = acc ^ mix * k;
      int shift = c & 31;
      mix ^= t << shift ^ mix + t;
      for (int j = 0; j < 2; j++) {
      }
      acc = mix * mix;
      for (int j = 3; j > 0; --j) {
        // (acc ^ k) == k holds only when acc is 0.
        if ((acc ^ k) == k) {
          acc ^= ((salt | acc) ^ acc & 0x269) + Integer.rotateRight(k, shift);
        } else {
          acc = acc & 0x373 ^ (salt | acc);
        }
      }
      // Clearing the sign bit keeps % 13 in 0..12; a negative operand would give a negative
      // remainder and an out-of-bounds index.
      int idx = ((Integer.rotateLeft(acc, 7) + k ^ mix) & 0x7FFFFFFF) % 13;
      counts[idx] += (k & 3) + 1;
    }
    return counts;
  }

  /**
   * Returns 8 counters filled like countBuckets13, except that the weight is fixed by salt (see
   * below).
   */
  public int[] countBuckets8(String input) {
    int mix = salt;
    int acc = 0x393323D2;
    int k = Integer.reverse(mix) ^ 0x393323D2;
    String s = input == null ? "" : input;
    char[] arr = s.toCharArray();
    int n = Math.min(arr.length, 64);
    int[] counts = new int[8];
    for (int i = 0; i < n; i++) {
      char c = arr[n - 1 - i];
      int x = salt ^ k;
      int shift = c & 31;
      int t = mix + (x ^ Integer.rotateLeft(k, shift));
      // t ^ t is zero, so u is t shifted right unsigned by acc & 31.
      int u = t >>> (acc & 31) ^ (t ^ t);
      mix = Integer.rotateLeft(t, shift) ^ u - c;
      int v = u ^ Integer.rotateLeft(u, salt & 31) + (u - mix);
      int w = k ^ (k << 1 ^ (k ^ v));
      acc = v + ((w + mix) * 533 - (v - c));
      // w - (w - salt) reduces to salt, so k equals salt at each increment. Every character
      // therefore adds (salt & 3) + 1, which is 1 with the initial salt, and the counts sum to n.
      k = w - (w - salt);
      int idx = ((Integer.rotateLeft(acc, 29) - k ^ mix) & 0x7FFFFFFF) % 8;
      counts[idx] += (k & 3) + 1;
    }
    return counts;
  }

  /**
   * Each output is input * m / (|k| + 1), with m in 1..128 and the divisor at least 1. Signs,
   * zeros, NaN and infinities carry through unchanged.
   */
  public double[] scaleDoubles(double[] input) {
    int mix = salt;
    int acc = 0x393323B3;
    int k = Integer.reverseBytes(mix) ^ 0x393323B3;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the double's IEEE 754 bit pattern.
      int bits = (int) Double.doubleToLongBits(input[i]);
      int t = mix - (Integer.reverseBytes(salt) ^ k);
      // Parsed as ((acc + salt) * 631) & 3; the else branch covers 2 and 3.
      int sel = (acc + salt) * 631 & 3;
      if (sel == 0) {
        k = (acc | salt) ^ acc & 0x86;
      } else if (sel == 1) {
        t += Integer.rotateRight(acc, bits & 31) ^ t - bits;
      } else {
        acc += acc - bits ^ (k + bits) * 735;
      }
      mix = t ^ ((acc | acc) ^ acc & 0x3B8) - ((salt | t) ^ t & 0x8C);
      for (int j = 0; j < 4; j++) {
        acc = mix - acc;
      }
      acc = Integer.rotateRight(acc, salt & 31);
      // Parsed as input[i] * (m + 1.0) / (|k| + 1.0), where m is ((rotateLeft(acc, 11) - k) ^ mix)
      // & 127.
      double val = input[i] * (((Integer.rotateLeft(acc, 11) - k ^ mix) & 127) + 1.0D) / (Math.abs((double) k) + 1.0D);
      out[i] = val;
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first and returns one int. rounds only seeds state
   * and k.
   */
  public int digestString(String input, int rounds) {
    int state = rounds ^ salt;
    int acc = 0x393322DA;
    int k = Integer.reverseBytes(state) ^ 0x393322DA;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      state ^= s.charAt(n - 1 - i);
      int j = 3;
      do {
        k -= Integer.rotateRight(k, acc & 31) - (Integer.reverse(acc) ^ k);
        // Parsed as acc ^= (state | j) ^ (state & 0x1D8), with j counting 3, 2 and 1.
        acc ^= (state | j) ^ state & 0x1D8;
      } while (--j > 0);
      // k ^ k is zero, so the acc assignment below makes acc equal to -(salt * k).
      int t = k ^ k;
      Integer.lowestOneBit(state);
      for (int r = 0; r < 4; r++) {
        // When k & 31 is 0 the rotation returns k and the XOR sets k to 0, which stays 0 through
        // the remaining rounds.
        k ^= Integer.rotateLeft(k, k & 31);
      }
      acc = t - salt * k;
      k += (state + state) * 145;
    }
    return Integer.rotateLeft(acc, 5) - k ^ state;
  }

  /**
   * A fixed sequence of mixing steps with no data loop, ending in the same gcd pattern as mixPair.
   */
  public long combineLongs(int a, int b) {
    int k = a ^ b ^ salt;
    int acc = 0x3933227C ^ Integer.reverseBytes(k);
    int or = k | a;
    int t = k & 0x3A6 ^ or;
    int u = (t + k) * 259 - (k & 0x371 ^ or);
    int v = acc * a ^ acc >> (t & 31) ^ t;
    int sel = (acc ^ v) & 3;
    int w;
    if (sel != 0) {
      // sel 1 gives u - (u + acc) = -acc; sel 2 or 3 gives u - (acc + a).
      w = u - (sel != 1 ? acc + a : u + acc);
    } else {
      w = v ^ Integer.lowestOneBit(acc);
    }
    // Both operands are at least 1, so the Euclid loop ends with a positive gcd.
    long t1 = Math.abs((long) a) + (w & 255) + 1L;
    long t2 = Math.abs((long) b) + (v & 255) + 1L;
    // Euclid's algorithm
    long gcd = t1;
    long other = t2;
    while (other != 0) {
      long temp = gcd % other;
      gcd = other;
      other = temp;
    }
    // Parsed as gcd ^ ((rotateLeft(v, 22) + acc) ^ w), with the int sign-extended to long.
    return gcd ^ (Integer.rotateLeft(v, 22) + acc ^ w);
  }

  /**
   * Output length is min(input length, 32), and each byte is the low 8 bits of a mix of acc, state
   * and k. rounds only seeds state and k.
   */
  public byte[] transformBytes(byte[] input, int rounds) {
    int state = rounds ^ salt;
    int acc = 0x393324F7;
    int k = Integer.reverse(state) ^ 0x393324F7;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] buf = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = input[i];
      acc -= (k + b) * 651;
      for (int j = 4; j > 0; --j) {
        if (Integer.rotateLeft(k, acc & 31) == state) {
          acc -= state * state;
        } else {
          k -= acc * k;
        }
      }
      k -= b;
      // Squaring each byte: an odd state stays odd, while an even one doubles its power of two
      // each time, so it reaches 0 within five bytes and then stays 0.
      state *= state;
      Integer.rotateRight(k, state & 31);
      for (int j = 0; j < 3; j++) {
        acc = (k >>> (salt & 31)) - (acc + k);
      }
      // The cast keeps the low 8 bits of rotateLeft(acc, 24) ^ state ^ k.
      buf[i] = (byte) (Integer.rotateLeft(acc, 24) ^ state ^ k);
    }
    return buf;
  }

  /**
   * Same contract as prefixMapKeys (insertion order, String.valueOf on keys and values, later
   * entry wins on collision), with a different way of deriving the tag.
   */
  public Map<String, String> prefixMapKeysSeeded(Map<String, String> input, String prefix) {
    int mix = salt;
    int acc = 0x39332263;
    int k = Integer.bitCount(mix) ^ 0x39332263;
    LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();
      int t = mix - (acc >> (acc & 31) ^ ((mix | h) ^ mix & 0x284));
      if ((acc ^ salt) < k) {
        t = Integer.rotateRight(acc, salt & 31);
      } else {
        acc ^= (t + k) * 493;
      }
      acc -= k >>> (acc & 31);
      // The do-while runs four times, for i = 4 down to 1.
      int i = 4;
      do {
        int shift = t & 31;
        // Signed comparison: any rotation that comes out negative takes the else branch.
        if (Integer.rotateRight(acc, shift) >= 2) {
          k -= Integer.reverseBytes(t) ^ k ^ salt + t;
        } else {
          k ^= t >>> shift;
        }
      } while (--i > 0);
      mix = k - (t ^ (k << (h & 31) ^ k * acc) ^ acc >> (acc & 31));
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 1) ^ mix ^ k);
      out.put(newKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Same contract as indexOfMatch: the last matching index among the first 32 elements, or -1.
   */
  public int findMatchIndex(int[] nums, int target) {
    int state = salt ^ target;
    int acc = 0x3933250B;
    int k = Integer.bitCount(state) ^ 0x3933250B;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int num = nums[i];
      int t = state ^ acc >>> (salt & 31);
      int u = k - (acc - t);
      // acc * t == acc holds modulo 2^32, for example when acc is 0 or t is 1.
      if (acc * t == acc) {
        state = t ^ (num ^ acc) + (t ^ t);
        u -= state + salt;
      } else {
        state = t + (num ^ u);
      }
      int v = u ^ (Integer.rotateLeft(state, salt & 31) ^ (Integer.bitCount(u) ^ u));
      acc ^= salt * acc + (v + v) * 885;
      // acc - acc is zero, so k becomes v.
      k = v - (acc - acc);
      // Parsed as ((rotateLeft(acc, 1) - k) ^ state) == target.
      if ((Integer.rotateLeft(acc, 1) - k ^ state) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Groups up to 32 elements into buckets keyed 0..15, with keys in order of first use. Each list
   * receives v ^ k, not the raw element, in input order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] input) {
    int mix = salt;
    int acc = 0x3933241D;
    int k = Integer.bitCount(mix) ^ 0x3933241D;
    int n = input == null ? 0 : Math.min(input.length, 32);
    LinkedHashMap<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // A fresh four-slot array per element, read once each by the loop below.
      int[] tick = new int[4];
      int v = input[i];
      int t = mix ^ (k + k) * 365;
      tick[0] = k - v;
      tick[1] = Integer.highestOneBit(salt) ^ acc;
      tick[2] = Integer.rotateLeft(acc, acc & 31);
      int last = tick[3] = t - k;
      for (int j = 0; j < 4; j++) {
        acc ^= ((acc | t) ^ acc & 0x386) + (tick[j] + acc);
      }
      int u = t + (last + (Integer.reverseBytes(salt) ^ k));
      acc ^= u - u;
      mix = u + Integer.rotateLeft(acc, salt & 31);
      int w = k - (acc + mix ^ acc + k);
      // reverse(0) is 0, so k becomes w - (w + acc + w) = -(acc + w).
      k = w - ((Integer.reverse(0) ^ w) + (acc + w));
      // The mask makes the value non-negative, so % 16 gives 0..15.
      int bucket = ((Integer.rotateLeft(acc, 5) + k ^ mix) & 0x7FFFFFFF) % 16;
      List<Integer> arr = buckets.get(bucket);
      if (arr == null) {
        arr = new ArrayList<>();
        buckets.put(bucket, arr);
      }
      arr.add(v ^ k);
    }
    return buckets;
  }

  /**
   * Counts keys formed from each string trimmed (null becomes "") plus a hex tag of (mixed &
   * 0x1F), "0" to "1f". The tag follows running state, so one string at different positions can
   * land under different keys.
   */
  public Map<String, Integer> countStrings(String[] input) {
    int mix = salt;
    int acc = 0x393324BD;
    int k = Integer.reverseBytes(mix) ^ 0x393324BD;
    int n = input == null ? 0 : Math.min(input.length, 32);
    LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = input[i];
      // A null element hashes as 0 rather than throwing.
      int h = (s == null) ? 0 : s.hashCode();
      mix = (mix ^ (salt + acc) * 681) + ((Integer.bitCount(acc) ^ acc) - (k + k));
      for (int j = 3; j > 0; --j) {
        int t = mix - (mix ^ h);
        mix = t + (acc - t);
      }
      acc = k >> (acc & 31);
      k ^= (k | mix) ^ k & 0x87;
      int round = 3;
      do {
        acc += mix * acc;
        mix -= mix + k;
      } while (--round > 0);
      String keyBase = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) ^ mix ^ k) & 0x1F);
      // Increments the existing count, or starts it at 1 for a new key.
      counts.put(keyBase, (counts.containsKey(keyBase) ? counts.get(keyBase) : 0) + 1);
    }
    return counts;
  }

  /**
   * Folds up to 16 rows by 16 columns into one long. Null rows are skipped and rows may differ in
   * length.
   */
  public long hashMatrix(int[][] mat) {
    int mix = salt;
    int acc = 0x39332536;
    int k = Integer.reverse(mix) ^ 0x39332536;
    int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = mat[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = mat[r][c];
        mix = acc + acc + (Integer.highestOneBit(v) ^ acc);
        int t = acc + mix;
        // t is acc + mix, so k here equals acc.
        k = t - mix;
        int u = t + ((Integer.bitCount(salt) ^ k) - Integer.rotateLeft(t, salt & 31));
        int prod = k * mix;
        // Signed comparison of the wrapped product with k.
        if (prod > k) {
          mix += (u | k) ^ u & 0x152 ^ k + k;
          acc = u + Integer.rotateRight(k, v & 31);
        } else {
          acc = u - (prod + ((mix | u) ^ mix & 0x227));
        }
      }
    }
    // High word from (rotateLeft(acc, 29) ^ mix ^ k), low word from acc masked to 32 bits.
    return (long) (Integer.rotateLeft(acc, 29) ^ mix ^ k) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Produces limit = rounds clamped to 0..64 longs, so a negative rounds gives an empty list.
   */
  public List<Long> mixLongs(int rounds) {
    int state = salt ^ rounds;
    int acc = 0x3933230B;
    int k = Integer.bitCount(state) ^ 0x3933230B;
    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, rounds));
    for (int i = 0; i < limit; i++) {
      // Counts down from limit - 1 to 0 and sets a rotation amount.
      int bits = limit - 1 - i;
      for (int j = 2; j > 0; --j) {
        k = Integer.rotateRight(state, k & 31);
        acc ^= Integer.rotateRight(state, acc & 31) ^ (state ^ state);
      }
      int t = acc - ((salt ^ k) - Integer.rotateLeft(acc, bits & 31));
      k -= (k << (k & 31)) - (t ^ k);
      int u = t - (state * state + (state + state));
      acc = u - Integer.rotateRight(k, (Integer.reverse(k) ^ u) - ((k | k) ^ k & 0x188) & 0x1F);
      // k - k is zero, so from the second round on state is 0, the inner loop sets k to 0 before
      // it is updated, and u equals t.
      state = k - k;
      // High word from (rotateLeft(acc, 2) - k) ^ state, low word from acc.
      long value = (long) (Integer.rotateLeft(acc, 2) - k ^ state) << 32 ^ acc & 0xffffffffL;
      out.add(value);
    }
    return out;
  }

  /**
   * Same clamped length as mixLongs; i feeds the update to k, so each position differs.
   */
  public List<Long> generateLongs(int rounds) {
    int state = salt ^ rounds;
    int acc = 0x39332220;
    int k = Integer.bitCount(state) ^ 0x39332220;
    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, rounds));
    for (int i = 0; i < limit; i++) {
      int idx = state + k * salt;
      k = ((k & 0xA5 ^ (k | idx) ^ ((idx | i) ^ idx & 0x2DA)) + acc) * 337 + acc * idx;
      int t = idx - (salt + k) * 411;
      for (int j = 4; j > 0; --j) {
        acc += (t + acc) * 61 + (k + acc);
        k ^= (t ^ acc) - (salt ^ acc);
      }
      state = (t + t) * 853;
      // High word from rotateLeft(acc, 28) ^ state ^ k, low word from acc.
      long out_value = (long) (Integer.rotateLeft(acc, 28) ^ state ^ k) << 32 ^ acc & 0xffffffffL;
      out.add(out_value);
    }
    return out;
  }

  /**
   * Same clamped length as mixLongs, with bits counting down from limit - 1 and feeding k, acc and
   * x.
   */
  public List<Long> generateLongsAlt(int rounds) {
    int k = Integer.reverse(salt ^ rounds) ^ 0x3933228B;
    int acc = 0x3933228B;
    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, rounds));
    for (int i = 0; i < limit; i++) {
      int bits = limit - 1 - i;
      // x starts at zero each round.
      int x = k ^ k;
      // The rotation equals k when salt & 31 is 0, or when k is 0 or -1.
      if (Integer.rotateLeft(k, salt & 31) != k) {
        x = acc ^ bits;
      } else {
        acc -= (k + x) * 693;
      }
      k = (k + bits) * 247 ^ acc * acc;
      int y = Integer.rotateLeft(acc, k & 31);
      acc ^= Integer.rotateRight(k, bits & 31) ^ y;
      long out_value = (long) (Integer.rotateLeft(acc, 3) - k ^ x - (x + x + ((x | k) ^ x & 0x1E8))) << 32 ^ acc & 0xffffffffL;
      out.add(out_value);
    }
    return out;
  }

  /**
   * Same scaling contract as scaleDoubles: a factor of 1..128 divided by |k| + 1, with signs,
   * zeros, NaN and infinities preserved.
   */
  public double[] scaleDoublesAlt(double[] input) {
    int mix = salt;
    int acc = 0x3933220F;
    int k = Integer.reverseBytes(mix) ^ 0x3933220F;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      k = (acc >>> (k & 31)) + (mix >>> (mix & 31));
      int round = 3;
      // Runs three times, for round = 3, 2 and 1.
      do {
        if ((Integer.highestOneBit(salt) ^ mix) > acc) {
          k ^= ((k | mix) ^ k & 0xAF) - salt * k;
        } else {
          k = salt + acc - (acc ^ round);
        }
      } while (--round > 0);
      mix -= (salt | acc) ^ acc & 0x2E3;
      for (int j = 0; j < 2; j++) {
        int shift = acc & 31;
        mix -= mix >>> shift < 11 ? mix >> shift ^ Integer.rotateRight(k, mix & 31) : Integer.rotateRight(k, j & 31);
      }
      acc = (acc ^ k - salt) + (((k | mix) ^ k & 0x39B) - ((bits | mix) ^ mix & 0xB9));
      // Parsed as input[i] * (m + 1.0) / (|k| + 1.0), where m is ((rotateLeft(acc, 9) - k) ^ mix)
      // & 0x7F.
      out[i] = input[i] * (((Integer.rotateLeft(acc, 9) - k ^ mix) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Builds a new HashMixer3 on each call and passes x through mixSingle; that result, helped,
   * seeds all the mixing here and enters the return value.
   */
  public int mixViaHelper(int x) {
    HashMixer3 helper = new HashMixer3();
    int helped = helper.mixSingle(x);
    int k = salt ^ helped;
    int acc = Integer.reverseBytes(k) ^ 0x39332298;
    int t = 0x39332298 - ((acc | helped) ^ acc & 0x2C8 ^ (Integer.reverseBytes(acc) ^ 0x39332298));
    int i = 4;
    do {
      // k + i == i holds exactly when k is 0.
      if (k + i == i) {
        t ^= ((t | acc) ^ t & 0x295) - ((salt | t) ^ t & 0x20);
      } else {
        k += acc + k + (Integer.lowestOneBit(i) ^ acc);
      }
    } while (--i > 0);
    // Runs once with next = 0, so the test is whether the masked value is zero or negative.
    for (int round = 1; round > 0; --round) {
      int next = round - 1;
      if (((acc | t) ^ acc & 0x11B) <= next) {
        k -= acc ^ helped;
      } else {
        acc -= acc * next;
      }
    }
    int u = t - k * acc;
    // Parsed as acc ^ ((k << (u & 31)) - helped * u) ^ (k ^ rotateLeft(u, 1)).
    return acc ^ (k << (u & 31)) - helped * u ^ (k ^ Integer.rotateLeft(u, 1));
  }

  /**
   * Same contract as prefixMapKeys. Here the tag depends on the key hash and on the acc and k
   * carried from earlier entries.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
    int acc = 0x393323C3;
    int k = Integer.reverse(salt) ^ 0x393323C3;
    LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int tag = key.hashCode();
      for (int i = 4; i > 0; --i) {
        if (Integer.rotateLeft(salt, acc & 31) >= salt) {
          k += ((k | tag) ^ k & 0x183) - (k + salt);
        } else {
          k -= acc + salt;
        }
      }
      int x = salt * salt - (k - salt);
      int y = x - Integer.rotateRight(salt, x & 31);
      acc = y ^ (tag ^ salt) + (k + y) * 237;
      // Parsed as (rotateLeft(acc, 11) + k) ^ salt, printed as unsigned hex.
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 11) + k ^ salt);
      out.put(newKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Groups up to 32 elements into at most five buckets keyed 0..4, in order of first use. Each
   * list receives v ^ k in input order.
   */
  public Map<Integer, List<Integer>> groupByBucketAlt(int[] input) {
    int mix = salt;
    int k = Integer.bitCount(mix) ^ 0x39332258;
    int n = input == null ? 0 : Math.min(input.length, 32);
    LinkedHashMap<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int t = k + (Integer.highestOneBit(salt) ^ k);
      int u = mix * 0x39332258 - (t ^ t);
      mix = u + (Integer.reverseBytes(u) ^ u);
      // t ^ lowestOneBit(mix) ^ t reduces to lowestOneBit(mix), so k is 0 or a single power of
      // two.
      k = t ^ (Integer.lowestOneBit(mix) ^ t);
      for (int j = 0; j < 4; j++) {
        mix -= Integer.rotateRight(k, salt & 31) < 0x39332258 ? mix * 0x39332258 : Integer.bitCount(salt) ^ k;
      }
      // The mask keeps % 5 in 0..4.
      int idx = ((Integer.rotateLeft(0x39332258, 1) - k ^ mix) & 0x7FFFFFFF) % 5;
      List<Integer> bucket = map.get(idx);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        map.put(idx, bucket);
      }
      bucket.add(v ^ k);
    }
    return map;
  }

  /**
   * Maps one int to another; x enters through k and through the shift amount of the third part.
   */
  public int mixTriple(int x) {
    int[] parts = new int[3];
    int k = salt ^ x;
    int acc = 0x393324FF;
    int t = Integer.reverse(k) ^ 0x393324FF;
    parts[0] = Integer.rotateRight(t, salt & 31);
    parts[1] = salt * k;
    parts[2] = t >>> (x & 31);
    for (int i = 0; i < 3; i++) {
      // Subtracts each part, XORed with the method constant, from k.
      k -= parts[i] ^ 0x393324FF;
    }
    for (int j = 2; j > 0; --j) {
      if (t * t == acc) {
        acc -= (acc + t) * 791 - (acc - k);
      } else {
        acc += k * t;
      }
    }
    Integer.rotateRight(k, (Integer.reverseBytes(t) ^ acc) + Integer.rotateRight(acc, k & 31) & 31);
    // t ^ t is 0 and so is its rotation, so this returns t ^ k.
    return Integer.rotateLeft(t ^ t, 22) + t ^ k;
  }

  /**
   * Output length is min(input length, 32), and each byte is the low 8 bits of (rotateLeft(acc,
   * 18) - k) ^ state. rounds only seeds state and k.
   */
  public byte[] transformBytesAlt(byte[] input, int rounds) {
    int state = rounds ^ salt;
    int acc = 0x393323CF;
    int k = Integer.reverseBytes(state) ^ 0x393323CF;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] buf = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = input[i];
      // Parsed as acc ^ (((acc | b) ^ (acc & 0x381)) + (acc + acc)); b is sign-extended.
      int t = acc ^ ((acc | b) ^ acc & 0x381) + (acc + acc);
      acc = t - (t + state ^ t * t);
      k += (state | k) ^ k & 0xCC ^ salt + acc;
      int u = k - acc ^ (Integer.reverse(b) ^ k);
      state = u + (Integer.highestOneBit(acc) ^ k ^ (u + b) * 209);
      Integer.rotateLeft(state, b & 31);
      Integer.rotateLeft(state, state & 31);
      for (int j = 0; j < 3; j++) {
        // Three rounds, each rotating by the state value from the previous one.
        state += (k + acc) * 625 - Integer.rotateLeft(acc, state & 31);
      }
      int out = Integer.rotateLeft(acc, 18) - k ^ state;
      buf[i] = (byte) out;
    }
    return buf;
  }

  /**
   * Same shape as transformBytesAlt: up to 32 bytes out, each the low 8 bits of the final mix. r
   * only seeds state and k.
   */
  public byte[] transformBytesAltTwo(byte[] input, int r) {
    int state = r ^ salt;
    int acc = 0x3933235F;
    int k = Integer.reverseBytes(state) ^ 0x3933235F;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] buf = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = input[i];
      for (int j = 0; j < 4; j++) {
        if (((acc | acc) ^ acc & 0x3E3) <= acc) {
          acc ^= state + b;
        } else {
          state ^= k ^ acc;
        }
      }
      // Parsed as k + ((state - state) ^ (reverseBytes(state) ^ state)); the first term is zero.
      int t = k + (state - state ^ (Integer.reverseBytes(state) ^ state));
      int u = t - (state ^ t ^ (state + acc) * 991);
      k = u ^ Integer.rotateLeft(acc, u & 31) + ((b | acc) ^ acc & 0x217);
      int out = Integer.rotateLeft(acc, 30) - k ^ state;
      buf[i] = (byte) out;
    }
    return buf;
  }

  /**
   * Maps one int to another without branches; x enters through k, t and u.
   */
  public int mixIntAlt(int x) {
    int k = salt ^ x;
    int acc = 0x39332449;
    int t = Integer.bitCount(k) ^ 0x39332449;
    int u = t - ((t + 0x39332449) * 539 - (t + x) * 753);
    int i = 2;
    // Runs twice, for i = 2 and 1.
    do {
      acc = acc + ((u | x) ^ u & 0x299) ^ k + u;
    } while (--i > 0);
    // u ^ acc ^ u reduces to acc.
    int v = u ^ acc ^ u;
    return v ^ (k ^ Integer.rotateLeft(acc - salt * acc + ((v | v) ^ v & 0xEE), 28));
  }

  /**
   * Groups up to 32 elements, read from last to first, into buckets keyed 0..15 in order of first
   * use. Lists hold v ^ k, so within a list the values follow reverse input order.
   */
  public Map<Integer, List<Integer>> groupByBucketTwo(int[] input) {
    int mix = salt;
    int acc = 0x39332380;
    int k = Integer.reverse(mix) ^ 0x39332380;
    int n = input == null ? 0 : Math.min(input.length, 32);
    LinkedHashMap<Integer, List<Integer>> res = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int[] combos = new int[3];
      int v = input[n - 1 - i];
      acc ^= Integer.bitCount(salt);
      int t = mix - (acc * v + (acc - salt));
      mix = t ^ Integer.reverse(t) ^ (acc + v) * 451 ^ (Integer.reverseBytes(salt) ^ k ^ (k + v) * 979);
      combos[0] = mix * k;
      combos[1] = acc << (salt & 31);
      combos[2] = mix + acc;
      // Each pass overwrites acc, so it ends as k - combos[2], that is k minus (mix + acc) with
      // acc as it was before the loop.
      for (int j = 0; j < combos.length; j++) {
        acc = k - combos[j];
      }
      int bucket = ((Integer.rotateLeft(acc, 7) + k ^ mix) & 0x7FFFFFFF) % 16;
      List<Integer> list = res.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        res.put(bucket, list);
      }
      list.add(v ^ k);
    }
    return res;
  }

  /**
   * Splits the first 64 characters read from last to first, so tokens come out in reverse order
   * with their letters reversed. A token closes when the low two bits of the mixed value are zero.
   */
  public List<String> splitTokensAlt(String input) {
    int mix = salt;
    Integer.bitCount(mix);
    String s = input == null ? "" : input;
    char[] arr = s.toCharArray();
    int n = Math.min(arr.length, 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    int acc = 0x39332378;
    for (int i = 0; i < n; i++) {
      char c = arr[n - 1 - i];
      int t = acc ^ Integer.bitCount(acc);
      Integer.reverseBytes(mix);
      // Resets acc from the character's bit count XOR mix, so the test below compares bitCount(c)
      // with t.
      acc = Integer.bitCount(c) ^ mix;
      if (acc - mix == t) {
        acc -= Integer.rotateRight(t, c & 31);
        t -= c;
      } else {
        mix += acc - t;
      }
      sb.append(c);
      if (((Integer.rotateLeft(acc, 21) + t ^ mix) & 3) != 0) {
        continue;
      }
      out.add(sb.toString());
      sb.setLength(0);
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Running total like accumulateLongs: out[i] is out[i-1] minus a packed 64-bit value, wrapping
   * on overflow.
   */
  public long[] accumulateLongsAlt(int[] input) {
    int mix = salt;
    int acc = 0x39332304;
    int k = Integer.reverse(mix) ^ 0x39332304;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int num = input[i];
      int shift = mix & 31;
      int variant;
      // Signed comparison of the rotated mix with the element decides which formula sets variant.
      if (Integer.rotateRight(mix, shift) < num) {
        variant = k - (acc + num + (mix ^ num));
        acc -= mix - variant;
      } else {
        variant = k + (acc + k) * 879;
      }
      // Parsed as (variant + acc) & 3; the default handles 2 and 3.
      switch (variant + acc & 3) {
        case 0:
          Integer.bitCount(num);
          break;
        case 1:
          acc += Integer.rotateRight(mix, acc & 31);
          break;
        default:
          mix -= variant << shift;
      }
      int accShift = acc & 31;
      int m = Integer.rotateRight(mix, accShift);
      mix -= m + mix - (m + acc) * 811;
      k = m - (m >> accShift);
      // High word from (rotateLeft(acc, 3) + k) ^ mix, low word from acc masked to 32 bits.
      sum -= (long) (Integer.rotateLeft(acc, 3) + k ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }
}
