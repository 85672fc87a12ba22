/*
 * Turns ints, longs, doubles, strings, arrays, int matrices and string maps into deterministic
 * hashes, chunk lists, counted or bucketed maps, and scaled or sorted arrays, all keyed by the
 * seed field. Each method copies seed into local variables and combines them with its input using
 * wrapping int shifts, rotations, XORs and multiplications. Methods that walk input read only a
 * bounded prefix: 64 characters of a string, 32 array elements, or 16 rows by 16 columns of a
 * matrix. Null inputs are read as empty and input arrays are not modified. No method writes seed,
 * so calls need no order and depend only on their arguments and the current seed.
 */
package app.hash70;

import app.hash38.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings and arrays, all keyed by {@link #seed}.
 */
public final class MixHasher6 {
  /**
   * Mixing key read by the methods below and never assigned by them. Reassigning it from outside
   * changes every later result, and two instances with the same seed give equal outputs for equal
   * inputs.
   */
  public int seed = 604287;
  public final long baseKey = 832079829L;

  /**
   * Scrambles one int. The input is XORed with seed, then acc goes through four add-or-subtract
   * rounds chosen by a rotation test, and left and right go through three more rounds before a
   * 17-bit rotation joins them. All arithmetic wraps, so any int, including 0 and
   * Integer.MIN_VALUE, is valid input.
   */
  public int mixInt(int x) {
    int h = x ^ seed;
    int k = Integer.bitCount(h) ^ 0x319888cb;
    int key = k ^ (h - k ^ 0x702850f9);
    int acc = 832080075 + (key + h);
    for (int i = 0; i < 4; i++) {
      // Masking with 0x1f keeps each shift or rotation distance in 0..31, the range Java uses for
      // int shifts. For example, a key ending in binary 100101 rotates by 5.
      if (Integer.rotateLeft(acc, key & 0x1f) >= key) {
        acc -= (acc + h) * 887;
      } else {
        acc += key * h;
      }
    }
    int s = seed;
    int left = acc - (h - s ^ key >>> (key & 0x1f));
    int right = (s + h) * 711 - (h + left);
    for (int i = 0; i < 3; i++) {
      if ((Integer.bitCount(left) ^ right) < key) {
        left -= Integer.rotateRight(left, left & 0x1f) - (seed + right);
      } else {
        right += seed * right;
      }
    }
    // Subtraction binds before XOR, so this evaluates as (rotateLeft(...) - key) ^ right.
    return Integer.rotateLeft(left + (left ^ left ^ (key + left) * 835), 17) - key ^ right;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces. Every character is appended to the
   * current piece, and the piece closes when bits 1 and 2 of a per-character state value are both
   * clear. Joining the pieces rebuilds the truncated input, no piece is empty, and null or empty
   * input gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int m = seed;
    int e = 832080779;
    int h = Integer.reverseBytes(m) ^ 0x31988b8b;
    if (s == null) s = "";
    int len = s.length();
    // Only characters 0..63 are read, so the pieces of a 100-character string together cover just
    // those 64 characters.
    if (len > 64) len = 64;
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int q = e - ((e ^ h) + ((seed | h) ^ h & 0x2f7));
      for (int j = 0; j < 4; j++) {
        if (h - h == 30) {
          q += Integer.rotateLeft(q, seed & 0x1f);
        } else {
          h = m ^ m;
        }
      }
      int shift = h & 0x1f;
      int r = m + (m << shift ^ Integer.rotateRight(m, q & 0x1f));
      e = q ^ q + r;
      m = r - (h + e) * 989;
      if (m << (seed & 0x1f) <= e) {
        h -= Integer.rotateLeft(e, ch & 0x1f);
        e += (h + h) * 113 - (e + e);
      } else {
        h ^= Integer.rotateRight(e, shift) ^ m * e;
      }
      cur.append(ch);
      int v = (Integer.rotateLeft(e, 23) ^ m ^ h);
      // (v & 6) == 0 tests bits 1 and 2. For example, v = 9 (binary 1001) closes the piece and v =
      // 2 does not.
      if ((v & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing piece. The length check keeps an empty piece out when the last
    // character already closed one.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Counts the first 32 tokens under keys made of the trimmed token plus a hex tag 0..1f taken
   * from the mixing state. The tag can differ by position, so one token may appear under several
   * keys. Null tokens count as empty strings, and the map keeps keys in first-appearance order.
   */
  public Map<String, Integer> countHashedTokens(String[] tokens) {
    int g = seed;
    int e = 832080719;
    int h = Integer.reverseBytes(g) ^ 0x31988b4f;
    int cap = 0;
    if (tokens != null) cap = tokens.length;
    if (cap > 32) cap = 32;
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < cap; i++) {
      int k = 0;
      if (tokens[i] != null) k = tokens[i].hashCode();
      int s = seed;
      int b = h - (e << (s & 0x1f));
      int d = b & 0x16b ^ (b | e);
      int next;
      // In wrapping int arithmetic, g + k == k holds exactly when g is 0, whatever the token's
      // hash.
      if (g + k == k) {
        next = e + g;
        g = g + s ^ (g + next) * 695;
      } else {
        next = e - Integer.rotateLeft(d, e & 0x1f);
      }
      h = d - (Integer.reverseBytes(seed) ^ d);
      e = next + (next << (g & 0x1f));
      g += g - seed;
      String base = tokens[i];
      if (base == null) base = "";
      base = base.trim();
      // toHexString of a value masked to 0x1f gives one or two lowercase digits. For example, 26
      // becomes "1a", so the token " ab " with tag 26 is keyed "ab1a".
      String key = base + Integer.toHexString((Integer.rotateLeft(e, 13) ^ g ^ h) & 0x1f);
      Integer prev = out.get(key);
      // Starts a key at 1 on first sight and increments it afterwards.
      out.put(key, (prev == null) ? 1 : (prev + 1));
    }
    return out;
  }

  /**
   * Same counting contract as countHashedTokens, with a different per-position update of countVal,
   * tmp0 and stateVal. Keys are the trimmed token plus a hex tag 0..1f, and null tokens count as
   * empty strings.
   */
  public Map<String, Integer> tallyTokens(String[] tokens) {
    int countVal = seed;
    int tmp0 = 832080777;
    int stateVal = Integer.bitCount(countVal) ^ 0x31988b89;
    int cap = 0;
    if (tokens != null) cap = tokens.length;
    if (cap > 32) cap = 32;
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < cap; i++) {
      if (tokens[i] != null) tokens[i].hashCode();
      for (int j = 1; j >= 0; j--) {
        if ((Integer.highestOneBit(stateVal) ^ stateVal) <= stateVal) {
          tmp0 -= (seed | stateVal) ^ stateVal & 0x105;
        } else {
          stateVal = (countVal | j) ^ countVal & 0x1d4;
        }
      }
      int shift = countVal & 0x1f;
      int t = Integer.lowestOneBit(stateVal - (Integer.rotateLeft(countVal, shift) ^ stateVal - stateVal)) ^ tmp0;
      stateVal = countVal + t;
      Integer.rotateRight(t, shift);
      Integer.rotateRight(countVal, seed & 0x1f);
      tmp0 = stateVal << (seed & 0x1f);
      String base = tokens[i];
      if (base == null) base = "";
      base = base.trim();
      // Only the low five bits of rotateLeft(tmp0, 21) ^ countVal ^ stateVal survive the mask,
      // giving the tag.
      String key = base + Integer.toHexString((Integer.rotateLeft(tmp0, 21) ^ countVal ^ stateVal) & 0x1f);
      Integer prev = out.get(key);
      out.put(key, (prev == null) ? 1 : (prev + 1));
    }
    return out;
  }

  /**
   * Folds up to 64 character positions into an int starting from h0 XOR seed, updating k, hv and z
   * once per position. The result XORs z and hv with a rotated constant. A null string is treated
   * as empty, and the result then depends on h0 and seed alone.
   */
  public int hashString(String input, int h0) {
    int z = h0 ^ seed;
    int hv = Integer.reverseBytes(z) ^ 0x319887e8;
    String s = input;
    if (s == null) s = "";
    int lim = s.length();
    if (lim > 64) lim = 64;
    for (int i = 0; i < lim; i++) {
      s.charAt(i);
      int k = hv - (hv - z);
      for (int j = 0; j < 3; j++) {
        // Each round subtracts k shifted left by seed's low five bits. If those bits are 0, the
        // shift is by 0 and k becomes k - k = 0 after the first round.
        k -= k << (seed & 0x1f);
      }
      hv = k + (Integer.reverseBytes(832079848) ^ 0x319887e8);
      // The multiplication by 419 wraps modulo 2^32 like the rest of the arithmetic.
      z += (hv + z) * 419;
    }
    return Integer.rotateLeft(832079848, 20) ^ z ^ hv;
  }

  /**
   * Scans the first 32 elements and returns the last index whose derived value equals target. It
   * returns -1 when nothing matches or the array is null or empty. The compared value is mixed
   * from state and the element, so an element equal to target need not match.
   */
  public int findIndexMixed(int[] a, int target) {
    int base = seed ^ target;
    int loc = 832080464;
    int s = Integer.bitCount(base) ^ 0x31988a50;
    int lim = 0;
    if (a != null) lim = a.length;
    if (lim > 32) lim = 32;
    int id = -1;
    for (int i = 0; i < lim; i++) {
      int v = a[i];
      // Multiplication binds before &, so this selects on the low two bits of loc * s, which are
      // 0..3.
      switch (loc * s & 3) {
        case 0:
          base -= base ^ loc;
          break;
        case 1:
          base ^= seed ^ s ^ (loc ^ s);
          break;
        case 2:
          loc -= Integer.lowestOneBit(seed) ^ loc;
          break;
        case 3:
          base = loc - s;
          break;
        default:
          loc += base - v - (s << (v & 0x1f));
          break;
      }
      base ^= s ^ s;
      int bb = s - (loc ^ loc);
      loc = (base >> (v & 0x1f)) - (base - bb);
      for (int j = 0; j < 3; j++) {
        if ((Integer.reverseBytes(loc) ^ base) >= bb) {
          loc ^= (loc | base) ^ loc & 0x3cf;
        } else {
          base -= seed + loc;
        }
      }
      s = (bb + seed) * 191;
      // Each later match overwrites id, which is why the last matching index is returned.
      if ((Integer.rotateLeft(loc, 1) - s ^ base) == target) id = i;
    }
    return id;
  }

  /**
   * Combines a, b and seed, applies one of three updates chosen by the low two bits of y, then
   * folds h, x and constants into the result. The argument a is also used on its own, so a and b
   * do not play symmetric roles.
   */
  public int combineInts(int a, int b) {
    int h = b ^ a ^ seed;
    int k = Integer.reverse(h);
    int x = k ^ 0x319888da;
    int y = x + 832080090;
    // Values 2 and 3 both go to the default branch.
    switch (y & 3) {
      case 0:
        h ^= y * 61;
        break;
      case 1:
        h += k + Integer.rotateRight(h, x & 0x1f);
        break;
      default:
        h ^= Integer.rotateLeft(x, a & 0x1f);
        break;
    }
    h = h + (seed ^ h);
    return a + x + (h & 0x281 ^ (h | x)) ^ Integer.rotateLeft(832080090, 4) - (x - x * 832080090);
  }

  /**
   * Maps each of the first 64 characters to one output character in 32..95 using running state, so
   * the output length is min(length, 64). The input character feeds the state only in switch cases
   * 0 and 3, and through the state it also affects later outputs.
   */
  public String toPrintable(String s) {
    int seedLocal = seed;
    int val = 832080813;
    int mix = Integer.reverse(seedLocal) ^ 0x31988bad;
    String in = s;
    if (in == null) in = "";
    int lim = in.length();
    if (lim > 64) lim = 64;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char c = in.charAt(i);
      for (int j = 0; j < 3; j++) {
        mix = mix * seed;
      }
      int t = (mix ^ (val - val ^ (val ^ seed))) + Integer.rotateRight(val, seed & 0x1f);
      val -= seedLocal - t;
      mix = t - (seed * seedLocal - (Integer.reverseBytes(val) ^ t));
      seedLocal += (seedLocal + val) * 65 - ((val | mix) ^ val & 0x1df);
      // The low two bits of reverseBytes(mix) ^ mix choose one of four updates.
      switch ((Integer.reverseBytes(mix) ^ mix) & 3) {
        case 0:
          mix -= val - c;
          break;
        case 1:
          seedLocal += Integer.rotateRight(mix, seedLocal & 0x1f);
          break;
        case 2:
          seedLocal -= mix * val - (mix + mix) * 251;
          break;
        case 3:
          mix ^= seedLocal - c + (val - seedLocal);
          break;
      }
      int h = (Integer.rotateLeft(val, 21) ^ seedLocal ^ mix) & 0x3f;
      // Adding 32 moves the range 0..63 to 32..95. For example, h = 0 gives a space and h = 63
      // gives '_'.
      h = h + 32;
      sb.append((char) (h));
    }
    return sb.toString();
  }

  /**
   * Mixes v XOR seed with cnt and st through two conditional rounds per position, for up to 64
   * positions. It returns rotateLeft(cnt, 28) XORed with mix and st.
   */
  public int foldString(String s, int v) {
    int mix = v ^ seed;
    int cnt = 832080303;
    int st = Integer.reverseBytes(mix) ^ 0x319889af;
    String in = s;
    if (in == null) in = "";
    int lim = in.length();
    if (lim > 64) lim = 64;
    for (int i = 0; i < lim; i++) {
      in.charAt(i);
      for (int j = 0; j < 2; j++) {
        if ((st + st) * 789 > cnt) {
          mix += Integer.rotateRight(cnt, mix & 0x1f) - (mix + mix) * 415;
        } else {
          cnt += Integer.rotateLeft(st, st & 0x1f) ^ (seed ^ cnt);
        }
      }
      // Multiplication binds first, so this is cnt XOR cnt². For example, cnt = 3 gives 3 ^ 9 =
      // 10.
      int o = cnt ^ cnt * cnt;
      mix = (mix & 0x1b1 ^ (mix | st)) + (st - o);
      st ^= mix * st;
      cnt = o + (seed + mix + (o - o));
    }
    return Integer.rotateLeft(cnt, 28) ^ mix ^ st;
  }

  /**
   * Same chunking contract as splitChunks, but returned as an array and driven by different state.
   * Pieces rejoin, in order, to the first 64 characters.
   */
  public String[] splitToArray(String s) {
    int h = seed;
    int e = 832080520;
    int u = Integer.bitCount(h) ^ 0x31988a88;
    String in = s;
    if (in == null) in = "";
    int lim = in.length();
    if (lim > 64) lim = 64;
    List<String> parts = new ArrayList<String>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char c = in.charAt(i);
      int t = e - u * e;
      int k = t - ((u | t) ^ u & 0x24);
      u -= (u | k) ^ u & 0x1e5 ^ Integer.rotateLeft(k, seed & 0x1f);
      int sum = h + u;
      int shift = h & 0x1f;
      e = k + (sum * 615 - (h << shift));
      switch (e + u & 3) {
        case 0:
          h ^= seed * h + (e << shift);
          break;
        case 1:
          e += u ^ u;
          break;
        case 2:
          h -= sum * 937 ^ e + c;
          break;
        default:
          h -= (u | e) ^ u & 0x252;
          break;
      }
      h += (Integer.lowestOneBit(u) ^ u) + (e >> (seed & 0x1f));
      chunk.append(c);
      // Closes the piece when bit 2 (value 4) of (rotateLeft(e, 5) - u) ^ h is clear.
      if (((Integer.rotateLeft(e, 5) - u ^ h) & 4) == 0) {
        parts.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) parts.add(chunk.toString());
    String[] arr = new String[parts.size()];
    // toArray fills the presized array, which has exactly parts.size() slots.
    return parts.toArray(arr);
  }

  /**
   * Walks the first 64 characters from last to first and chunks them, so the pieces join to the
   * reversed prefix. For example, "abc" gives pieces that concatenate to "cba". A piece closes on
   * bit 1 of a state value.
   */
  public List<String> reverseSplit(String s) {
    int r = Integer.reverseBytes(seed) ^ 0x3198881f;
    String payload = s;
    if (payload == null) payload = "";
    int len = payload.length();
    if (len > 64) len = 64;
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // len is already capped, so len - 1 - i on a 100-character input reads characters 63 down to
      // 0.
      char t = payload.charAt(len - 1 - i);
      int q = r * r;
      for (int n = 3; n > 0; n--) {
        if (((q | q) ^ q & 0x379) <= 14) {
          q += r * r ^ (Integer.bitCount(t) ^ 0x3198881f);
        } else {
          r += q + q + ((0x3198881f | n) ^ 2);
        }
      }
      Integer.highestOneBit(t);
      int code = seed ^ 0x3198881f;
      int base = code ^ (Integer.bitCount(code) ^ 0x3198881f ^ (832079903 + q) * 457);
      r = base + Integer.rotateLeft(base, 31);
      sb.append(t);
      if (((Integer.rotateLeft(832079903, 27) - r ^ q) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Folds up to 32 longs into one long. Each element is reduced to 32 bits and drives a branch, a
   * two-step update of h and a rotation. e and p carry mixing state from one element to the next.
   * Null or empty input returns a value built from seed alone.
   */
  public long foldLongs(long[] values) {
    int h = seed;
    int e = 832080406;
    int p = Integer.bitCount(h) ^ 0x31988a16;
    int limit = 0;
    if (values != null) limit = values.length;
    if (limit > 32) limit = 32;
    for (int i = 0; i < limit; i++) {
      long v = values[i];
      // XORs the high and low halves together. For example, 0x0000000100000002L gives 3.
      int lo = (int) (v ^ (v >>> 32));
      int s = seed;
      int k = (e ^ ((e | e) ^ e & 0x2b3) - (h + s) * 317) + Integer.rotateRight(p, s & 0x1f);
      int m;
      int n;
      if ((h + k) * 603 > lo) {
        m = (k >> (lo & 0x1f)) + k * h;
        n = m * m ^ Integer.rotateRight(h, m & 0x1f);
      } else {
        m = Integer.lowestOneBit(k) ^ h;
        n = k * k;
      }
      int sum = m + n;
      int[] steps = new int[2];
      e = sum - (Integer.highestOneBit(p) ^ sum ^ sum - sum);
      steps[0] = (e + lo) * 317;
      steps[1] = h - lo;
      for (int j = 0; j < 2; j++) {
        h += p - steps[j] - (seed + e) * 409;
      }
      h ^= Integer.rotateLeft(h, e & 0x1f) ^ (lo + p) * 743;
    }
    // Packs the mixed value into the high 32 bits and XORs in e masked to its low 32 bits; the
    // mask undoes sign extension of a negative e. For example, a high value of 1 with e = -1 gives
    // 0x00000001FFFFFFFF.
    return (long) (Integer.rotateLeft(e, 2) - p ^ h) << 32 ^ e & 0xffffffffL;
  }

  /**
   * Spreads the first 64 characters over 10 counters. Each character picks an index 0..9 from the
   * state and adds a weight of 1 to 4, so the counters total between the number of characters read
   * and four times that number. Empty input gives ten zeros.
   */
  public int[] bucketCounts(String s) {
    int state = seed;
    int h0 = 832080622;
    int mix = Integer.reverseBytes(state) ^ 0x31988aee;
    String str = s;
    if (str == null) str = "";
    int lim = str.length();
    if (lim > 64) lim = 64;
    int[] cnt = new int[10];
    for (int i = 0; i < lim; i++) {
      char t = str.charAt(i);
      if (((h0 | t) ^ h0 & 0x50) == t) {
        h0 -= Integer.highestOneBit(mix) ^ mix;
        state ^= state >>> (h0 & 0x1f) ^ h0 + mix;
      } else {
        mix ^= (mix | state) ^ mix & 0x1a3;
      }
      int u = mix + ((mix ^ mix) - (h0 << (h0 & 0x1f)));
      mix = u & 0xf9 ^ (u | u);
      int w = h0 + (mix ^ state);
      h0 = w & 0xd9 ^ (seed | w);
      state += state ^ h0;
      for (int j = 4; j > 0; j--) {
        mix -= state - t ^ (mix + h0) * 901;
        h0 -= h0 << (mix & 0x1f) ^ mix >>> (j & 0x1f);
      }
      // Clearing the sign bit before % 10 keeps the index non-negative. For example, -7 becomes
      // 2147483641, which gives index 1.
      int idx = ((Integer.rotateLeft(h0, 9) + mix ^ state) & 0x7fffffff) % 10;
      // mix & 3 is 0..3, so each character adds 1 to 4.
      cnt[idx] += (mix & 3) + 1;
    }
    return cnt;
  }

  /**
   * For each of up to 64 positions, runs three state/fold rounds, rebuilds state and fold, and
   * applies two rotation rounds. Returns rotateLeft(mix, 4) - fold, XORed with state.
   */
  public int mixString(String s, int v) {
    int state = v ^ seed;
    int mix = 832080658;
    int fold = Integer.bitCount(state) ^ 0x31988b12;
    String str = s;
    if (str == null) str = "";
    int lim = str.length();
    if (lim > 64) lim = 64;
    for (int i = 0; i < lim; i++) {
      str.charAt(i);
      for (int j = 0; j < 3; j++) {
        state ^= seed * fold;
        fold -= Integer.reverseBytes(state) ^ mix ^ ((seed | state) ^ state & 0x392);
      }
      int[] shifts = new int[2];
      int diff = (seed ^ mix) - (Integer.reverse(state) ^ mix);
      // Since fold ^ fold cancels, this reduces fold to highestOneBit(seed).
      fold = Integer.highestOneBit(seed) ^ fold ^ fold;
      state = diff - ((diff + mix) * 671 - Integer.rotateLeft(diff, diff & 0x1f));
      shifts[0] = fold * state;
      shifts[1] = (mix | mix) ^ mix & 0x19e;
      for (int j = 0; j < 2; j++) {
        fold ^= Integer.rotateRight(fold, shifts[j] & 0x1f) + (state >> (fold & 0x1f));
      }
      int k = seed;
      mix -= (state + k) * 623 - ((k | fold) ^ fold & 0x353);
    }
    return Integer.rotateLeft(mix, 4) - fold ^ state;
  }

  /**
   * Yields one long per input int, up to 32. Each step packs a 64-bit value from a, b and state
   * and XORs it into acc. So out[i] is the XOR of step values 0..i, and out[i] ^ out[i - 1]
   * recovers step i.
   */
  public long[] prefixMix(int[] values) {
    int state = seed;
    int a = 832080216;
    int b = Integer.bitCount(state) ^ 0x31988958;
    int n = 0;
    if (values != null) n = values.length;
    if (n > 32) n = 32;
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int base = state - (Integer.highestOneBit(a) ^ b);
      int c = base + Integer.rotateLeft(base, seed & 0x1f);
      // Under wrapping arithmetic, a - (a - x) equals x.
      int y = a - (a - x);
      switch ((b ^ x) & 3) {
        case 0:
          c ^= (c + x) * 823 ^ (c + y) * 267;
          break;
        case 1:
          b = ((c | b) ^ c & 0x107) + (b + y);
          break;
        case 2:
          b ^= seed ^ c;
          break;
        case 3:
          b += (y + y) * 767;
          break;
      }
      a = y - ((y + c) * 213 + (seed ^ c));
      state = c - (a - x + (b + a) * 767);
      // Uses the same high/low packing as the fold methods, XOR-accumulated into acc.
      acc ^= (long) (Integer.rotateLeft(a, 31) + b ^ state) << 32 ^ a & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Reduces each of up to 32 longs to 32 bits and folds it through e and h, with state fixed at
   * seed. Returns the packed pair of a mix of the final e and h in the high half and e in the low
   * half.
   */
  public long foldLongPair(long[] pairs) {
    int state = seed;
    int e = 832080743;
    int h = Integer.reverse(state) ^ 0x31988b67;
    int cnt = 0;
    if (pairs != null) cnt = pairs.length;
    if (cnt > 32) cnt = 32;
    for (int i = 0; i < cnt; i++) {
      long q = pairs[i];
      int x = (int) (q ^ (q >>> 32));
      int s = seed;
      h ^= e * s;
      int j = e ^ (e ^ s) + (e ^ state);
      int m = j + ((j + x) * 621 + (h ^ state)) - (state + s - ((state | h) ^ state & 0xd3));
      Integer.rotateLeft(h, s & 0x1f);
      for (int k = 0; k < 3; k++) {
        // h - (h + h) * 961 equals h * (1 - 1922) = -1921h modulo 2^32, applied three times.
        h -= (h + h) * 961;
      }
      e = m - (m - seed + (x + state));
    }
    return (long) (Integer.rotateLeft(e, 22) ^ state ^ h) << 32 ^ e & 0xffffffffL;
  }

  /**
   * Computes a gcd of |a| and |b|, each raised by a hashed offset, and XORs it with a hashed int.
   * Widening to long before Math.abs avoids int overflow, so Integer.MIN_VALUE becomes 2147483648.
   */
  public long gcdHash(int a, int b) {
    int orig = a ^ b ^ seed;
    int k = Integer.bitCount(orig) ^ 0x31988ab6;
    int h1 = 832080566 - seed * k;
    int h2 = k - (k * a - Integer.rotateLeft(k, a & 0x1f)) - (orig ^ orig);
    for (int i = 0; i < 4; i++) {
      orig -= h1 + orig;
      h2 ^= seed + orig;
    }
    // Adding an offset of 0..255 plus 1 makes both operands at least 1, so the loop ends and the
    // gcd is positive.
    long xv = Math.abs((long) a) + (orig & 0xff) + 1L;
    long yv = Math.abs((long) b) + (h1 & 0xff) + 1L;
    // This is Euclid's algorithm. For example, xv = 12 and yv = 18 step through (18,12), (12,6)
    // and (6,0), leaving 6.
    while (yv != 0L) {
      long t = xv % yv;
      xv = yv;
      yv = t;
    }
    // The int on the right is sign-extended to long before the XOR, so a negative mix flips all
    // high 32 bits of the gcd.
    return xv ^ (orig ^ Integer.rotateLeft(h1, 24) - h2);
  }

  /**
   * Chunks the first 64 characters taken from last to first, returning an array. The pieces join
   * to the reversed prefix, and a piece closes on bit 1 of a state value.
   */
  public String[] splitReversed(String s) {
    int state = seed;
    int x = 0x319889f7 ^ Integer.reverse(state);
    String str = s;
    if (str == null) str = "";
    int lim = str.length();
    if (lim > 64) lim = 64;
    List<String> items = new ArrayList<String>();
    StringBuilder w = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char ch = str.charAt(lim - 1 - i);
      int y = state - ch;
      int z = state - seed + y;
      for (int j = 3; j >= 0; j--) {
        if (Integer.rotateLeft(x, x & 0x1f) == x) {
          z -= seed + state - y;
        } else {
          z += (z + x) * 557 - ((z | j) ^ z & 0x1d9);
        }
      }
      for (int k = 0; k < 3; k++) {
        // z - x != z holds exactly when x is nonzero.
        if (z - x != z) {
          state -= z ^ ch;
        } else {
          z += z + z;
        }
      }
      int shift = x & 0x1f;
      int u = state ^ (z >> shift) - (state + state) * 683;
      int t = Integer.rotateLeft(u, shift) ^ z;
      state = u ^ (x << (t & 0x1f)) - (t - t);
      w.append(ch);
      if (((Integer.rotateLeft(t, 13) - x ^ state) & 2) == 0) {
        items.add(w.toString());
        w = new StringBuilder();
      }
    }
    if (w.length() > 0) {
      items.add(w.toString());
    }
    return items.toArray(new String[items.size()]);
  }

  /**
   * Emits one character in 32..95 for each of the first 64 characters, processed from last to
   * first. So output position 0 comes from the last character read. Input characters feed state,
   * which shapes every later output.
   */
  public String scrambleString(String s) {
    int state = seed;
    int q = 832080824;
    int c = Integer.reverse(state) ^ 0x31988bb8;
    String txt = s;
    if (txt == null) txt = "";
    int lim = txt.length();
    if (lim > 64) lim = 64;
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char ch = txt.charAt(lim - 1 - i);
      int t = (q ^ c) + (state ^ seed);
      state = t - ((t | ch) ^ t & 0x38e);
      for (int j = 0; j < 4; j++) {
        int current = seed;
        // The conditional chooses, in each of four rounds, between a multiply update and an
        // unsigned-shift update of c.
        c ^= state << (current & 0x1f) > state ? (current + c) * 91 : q >>> (state & 0x1f);
      }
      int k = seed;
      c -= (state + k) * 189 - (c ^ state);
      int a = state | ch;
      if ((state & 0xca ^ a) != ch) {
        c += state - k;
        state += (c ^ state) - (state & 0x42 ^ a);
      } else {
        q -= Integer.bitCount(k) ^ q ^ Integer.rotateRight(state, seed & 0x1f);
      }
      // Masking with 0x3f and adding 32 keeps the character in 32..95.
      out.append((char) (((Integer.rotateLeft(q, 28) ^ state ^ c) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Multiplies each of up to 32 doubles by f / d, where f is 1..128 and d = |mix| + 1 is at least
   * 1. Because the factor is positive, signs are kept, NaN stays NaN and infinities stay infinite.
   */
  public double[] scaleDoubles(double[] values) {
    int tmp = seed;
    int x = 832080542;
    int mix = Integer.reverseBytes(tmp) ^ 0x31988a9e;
    int cnt = 0;
    if (values != null) cnt = values.length;
    if (cnt > 32) cnt = 32;
    double[] out = new double[cnt];
    for (int i = 0; i < cnt; i++) {
      // doubleToLongBits maps every NaN to one bit pattern, so all NaNs feed the same lo.
      long bits = Double.doubleToLongBits(values[i]);
      int lo = (int) bits;
      int base = tmp ^ ((mix | mix) ^ mix & 0x17d);
      int t = base + (base * base ^ x >>> (x & 0x1f));
      switch ((t + x) * 625 & 3) {
        case 0:
          t += t ^ t;
          break;
        case 1:
          t += seed ^ t;
          break;
        case 2:
          x += mix >> (mix & 0x1f);
          break;
        default:
          break;
      }
      mix = t ^ lo;
      tmp = t ^ ((x | t) ^ x & 0x304);
      // Taking abs on the double avoids the int overflow of negating Integer.MIN_VALUE. For
      // example, mix = -3 gives a divisor of 4.
      out[i] = values[i] * (((Integer.rotateLeft(x, 29) - mix ^ tmp) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Combines a, b and seed into acc, derives k from acc, and returns a rotation-based mix of acc
   * and k.
   */
  public int mixPair(int a, int b) {
    int mix = b ^ a ^ seed;
    int k = Integer.bitCount(mix) ^ 0x319889a7;
    int tail = seed;
    // + binds before ^, so the first term is mix ^ (mix + tail).
    int acc = (mix ^ mix + tail) + (k + a) * 785 + (832080295 - a);
    Integer.rotateRight(832080295, tail & 0x1f);
    for (int i = 0; i < 3; i++) {
      k = 0x319889a7 ^ acc;
    }
    return Integer.rotateLeft(832080295 - (acc + k) * 43, 16) + k ^ acc;
  }

  /**
   * Same counting contract as countHashedTokens. The token hash sets the unsigned shift applied to
   * j when updating co, and the key is the trimmed token plus a hex tag 0..1f.
   */
  public Map<String, Integer> countWithHex(String[] tokens) {
    int cond = seed;
    int tmp = 832080408;
    int co = Integer.reverse(cond) ^ 0x31988a18;
    int clim = 0;
    if (tokens != null) clim = tokens.length;
    if (clim > 32) clim = 32;
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < clim; i++) {
      int y = 0;
      if (tokens[i] != null) y = tokens[i].hashCode();
      int j = cond ^ (tmp ^ tmp) + (seed + co);
      co += (j >>> (y & 0x1f)) + (j + tmp) * 839;
      cond = j + (j + j) * 585;
      for (int k = 0; k < 3; k++) {
        cond += (tmp ^ co) - (tmp ^ tmp);
        tmp += Integer.rotateRight(cond, k & 0x1f) - (Integer.reverse(k) ^ cond);
      }
      tmp -= seed ^ co;
      int t = 1;
      // A null token becomes "" without trim being called.
      String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(tmp, 1) ^ cond ^ co) & 0x1f);
      Integer cur = out.get(key);
      out.put(key, (cur == null) ? t : cur + t);
    }
    return out;
  }

  /**
   * Builds one mixed int per input element, up to 32, and insertion-sorts those mixed values
   * rather than the inputs. With asc true, an entry moves left past smaller ones, so the result
   * runs largest first. With asc false, it runs smallest first.
   */
  public int[] sortInts(int[] arr, boolean asc) {
    int d = 832080195;
    int cond = Integer.reverse(seed) ^ 0x31988943;
    int lim = 0;
    if (arr != null) lim = arr.length;
    if (lim > 32) lim = 32;
    int[] res = new int[lim];
    for (int i = 0; i < lim; i++) {
      int curr = arr[i];
      int s = seed;
      int scaled = (d - cond) * s;
      Integer.bitCount(s);
      d = (Integer.reverseBytes(seed) ^ scaled) + (Integer.bitCount(seed) ^ scaled);
      for (int j = 0; j < 2; j++) {
        cond += cond * curr - (d << (curr & 0x1f));
        d ^= cond + d;
      }
      res[i] = scaled ^ Integer.rotateLeft(d, 3) ^ cond;
    }
    for (int i = 1; i < lim; i++) {
      int key = res[i];
      int j = i - 1;
      // Shifts entries right while they strictly precede key in the chosen order. An equal entry
      // stops the scan, so equal values keep their order.
      while (j >= 0 && (asc ? (res[j] < key) : (res[j] > key))) {
        res[j + 1] = res[j];
        j--;
      }
      // Puts key into the gap left by the shifts.
      res[j + 1] = key;
    }
    return res;
  }

  /**
   * Derives q, x, y and z from p and seed and builds four salts. It then rotates z by each salt's
   * low five bits in turn and combines q, y and z.
   */
  public int mixBits(int p) {
    int[] salt = new int[4];
    int w = seed ^ p;
    int pre = 0x31988ab9 ^ Integer.reverse(w);
    int sum = 1664161138 + pre;
    int q = Integer.rotateRight(sum, sum & 0x1f) ^ w - pre;
    int x = w ^ pre ^ w - q;
    int y = pre + (Integer.rotateLeft(x, x & 0x1f) - seed * x);
    int z = x & 0x38e ^ (x | q) ^ (Integer.reverse(p) ^ y);
    salt[0] = y ^ z;
    salt[1] = seed ^ y;
    salt[2] = Integer.bitCount(p) ^ z;
    salt[3] = y << (y & 0x1f);
    // Successive rotations add their distances modulo 32. For example, distances 3, 30, 1 and 0
    // rotate by 2 in total.
    for (int i = 0; i < salt.length; i++) {
      z = Integer.rotateLeft(z, salt[i] & 0x1f);
    }
    return Integer.rotateLeft(q, 27) + y ^ z;
  }

  /**
   * Assigns each of the first 32 ints, taken from last to first, to a bucket 0..5 and stores v XOR
   * the current mix. Buckets appear in first-use order, and each list follows the reversed walk.
   */
  public Map<Integer, List<Integer>> groupByBucket6(int[] dataIn) {
    int tag = seed;
    int seedLocal = 832080569;
    int mix = Integer.reverse(tag) ^ 0x31988ab9;
    int count = 0;
    if (dataIn != null) count = dataIn.length;
    if (count > 32) count = 32;
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int idx = 0; idx < count; idx++) {
      // Because count is capped, a 40-element array is read at indices 31 down to 0.
      int v = dataIn[count - 1 - idx];
      int w = seedLocal + tag;
      switch (w & 3) {
        case 0:
          mix = mix * seedLocal + ((seedLocal | seedLocal) ^ seedLocal & 0x297);
          break;
        case 1:
          tag ^= (seedLocal ^ tag) - w * 695;
          break;
        default:
          seedLocal -= (seed + seedLocal) * 391 - (tag << (seedLocal & 0x1f));
          break;
      }
      int u = seedLocal ^ seedLocal + v;
      seedLocal = u - Integer.rotateLeft(u, tag & 0x1f);
      int current = seed;
      for (int t = 0; t < 3; t++) {
        current = seed;
        if (tag + current <= mix) {
          seedLocal -= mix - mix;
        } else {
          mix += tag * tag;
        }
      }
      tag -= tag - current;
      // The value is made non-negative before % 6, so the key is 0..5.
      int bucket = ((Integer.rotateLeft(seedLocal, 15) + mix ^ tag) & 0x7fffffff) % 6;
      List<Integer> lst = out.get(bucket);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        out.put(bucket, lst);
      }
      lst.add(Integer.valueOf(v ^ mix));
    }
    return out;
  }

  /**
   * Combines a, b and seed into s, reb and low. The low two bits of bitCount(a) ^ low choose an
   * update to s or reb before the final rotate, subtract and XOR.
   */
  public int mixTwo(int a, int b) {
    int comb = b ^ a ^ seed;
    int reb = 0x31988a76 ^ Integer.reverseBytes(comb);
    int low = (comb ^ comb) + ((comb | comb) ^ comb & 0x3a9);
    int s = comb ^ (low ^ comb ^ (comb + reb) * 13);
    switch ((Integer.bitCount(a) ^ low) & 3) {
      case 0:
        s += (a | s) ^ s & 0x365;
        break;
      case 1:
        reb = s >> (s & 0x1f);
        break;
      case 2:
        reb ^= Integer.rotateLeft(s, low & 0x1f) ^ (low ^ s);
        break;
      case 3:
        s -= (reb + reb) * 61;
        break;
      default:
        reb += (seed + low) * 455 - ((s | low) ^ s & 0x1fe);
        break;
    }
    return Integer.rotateLeft(low, 24) - reb ^ s;
  }

  /**
   * Maps each of the first 32 ints to a mixed value, then selection-sorts those values in place.
   * With ordering true, each pass picks the largest remaining value, so the output runs largest
   * first. With ordering false, it runs smallest first.
   */
  public int[] selectionSort(int[] input, boolean ordering) {
    int g = seed;
    int a = 832080542;
    int b = Integer.bitCount(g) ^ 0x31988a9e;
    int count = 0;
    if (input != null) count = input.length;
    if (count > 32) count = 32;
    int[] out = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int v = input[idx];
      b -= Integer.lowestOneBit(a) ^ g ^ (Integer.highestOneBit(b) ^ g);
      g = g - ((b | g) ^ b & 0x75 ^ (b + a) * 345) - ((b ^ b) + (a + a));
      for (int t = 0; t < 4; t++) {
        a ^= Integer.reverse(a) ^ a ^ (a + b) * 765;
      }
      a = (v + g) * 285;
      out[idx] = Integer.rotateLeft(a, 7) - b ^ g;
    }
    for (int i = 0; i < count; i++) {
      int best = i;
      int j = i + 1;
      while (j < count) {
        // The strict comparison keeps the earliest of equal candidates as best.
        boolean better = ordering ? out[j] > out[best] : out[j] < out[best];
        if (better) best = j;
        j++;
      }
      int tmp = out[i];
      out[i] = out[best];
      // When best equals i, the swap leaves the array unchanged.
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Buckets the first 32 ints, in forward order, into keys 0..15 and stores v XOR r. r is rotated
   * by b's low five bits just before the store. Buckets appear in first-use order.
   */
  public Map<Integer, List<Integer>> groupByBucket16(int[] arr) {
    int b = seed;
    int c = 832079958;
    int r = Integer.bitCount(b) ^ 0x31988856;
    int t = 0;
    if (arr != null) t = arr.length;
    if (t > 32) t = 32;
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int idx = 0; idx < t; idx++) {
      int v = arr[idx];
      int sz = b - (b ^ v);
      int d = sz ^ (Integer.bitCount(c) ^ sz) - (sz ^ sz);
      for (int k = 0; k < 4; k++) {
        c += d >> (d & 0x1f);
        d -= (seed + c) * 723;
      }
      b = d + ((r | v) ^ r & 0x35f ^ seed + d);
      c ^= (c + c) * 407 ^ c - r;
      r ^= Integer.rotateLeft(r, b & 0x1f);
      int sel = ((Integer.rotateLeft(c, 9) - r ^ b) & 0x7fffffff) % 16;
      List<Integer> prev = out.get(sel);
      if (prev == null) {
        prev = new ArrayList<Integer>();
        out.put(sel, prev);
      }
      prev.add(Integer.valueOf(v ^ r));
    }
    return out;
  }

  /**
   * Works like scaleDoubles. Each of up to 32 values is multiplied by a factor 1..128 and divided
   * by |comb| + 1, with the low 32 bits of its bit pattern feeding the mixing state.
   */
  public double[] scaleByHash(double[] arr) {
    int base = seed;
    int w = 832080387;
    int comb = Integer.bitCount(base) ^ 0x31988a03;
    int count = 0;
    if (arr != null) count = arr.length;
    if (count > 32) count = 32;
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      int f = (int) Double.doubleToLongBits(arr[i]);
      int p = w + (w * w - w * comb);
      int shift = p & 0x1f;
      int q;
      // An unsigned shift makes p >>> shift non-negative, so this branch needs a result of 0..14.
      if (p >>> shift < 15) {
        comb ^= p - f + Integer.rotateRight(base, shift);
        q = comb + p;
      } else {
        q = base - base;
      }
      int mixed = p ^ q;
      for (int j = 0; j < 3; j++) {
        base += (seed | base) ^ base & 0x2d7;
      }
      base += base >>> (seed & 0x1f);
      w = mixed ^ (f + base) * 447;
      // comb ^ w ^ comb cancels to w, so comb takes the value of w.
      comb ^= w ^ comb;
      out[i] = arr[i] * (((Integer.rotateLeft(w, 21) - comb ^ base) & 0x7f) + 1.0) / (Math.abs((double) comb) + 1.0);
    }
    return out;
  }

  /**
   * Counts the first 32 parts under the trimmed part plus a hex tag 0..1f. Each part's hash picks
   * one of three updates of val or seedV through (seedV + q) * 187 & 3.
   */
  public Map<String, Integer> countKeys(String[] parts) {
    int state = seed;
    int val = 832079897;
    int seedV = Integer.reverseBytes(state) ^ 0x31988819;
    int cap = 0;
    if (parts != null) cap = parts.length;
    if (cap > 32) cap = 32;
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < cap; i++) {
      int q = 0;
      if (parts[i] != null) q = parts[i].hashCode();
      // Values 2 and 3 both go to the default branch.
      switch ((seedV + q) * 187 & 3) {
        case 0:
          val = (seedV ^ seedV) + Integer.rotateLeft(seedV, state & 0x1f);
          break;
        case 1:
          seedV -= Integer.bitCount(seedV) ^ seedV;
          break;
        default:
          seedV ^= ((seedV | q) ^ seedV & 0x20b) + (seedV - q);
          break;
      }
      val += Integer.rotateLeft(seedV, val & 0x1f);
      int rotated = Integer.rotateRight(state, seedV & 0x1f);
      int s = seed;
      seedV = rotated ^ ((state | val) ^ state & 0x16e) + (val ^ s);
      state -= q ^ state ^ ((seedV | s) ^ seedV & 0x82);
      String key = (parts[i] == null ? "" : parts[i].trim()) + Integer.toHexString((Integer.rotateLeft(val, 12) - seedV ^ state) & 0x1f);
      Integer seen = out.get(key);
      out.put(key, (seen == null) ? 1 : (seen + 1));
    }
    return out;
  }

  /**
   * Folds up to 32 longs, each reduced to 32 bits by XORing its halves, through pass, accA and
   * init. It packs a mix of all three into the high half and accA into the low half.
   */
  public long foldLongsAlt(long[] src) {
    int pass = seed;
    int accA = 832080206;
    int init = Integer.reverse(pass) ^ 0x3198894e;
    int count = 0;
    if (src != null) count = src.length;
    if (count > 32) count = 32;
    for (int idx = 0; idx < count; idx++) {
      long v = src[idx];
      int masked = (int) (v ^ (v >>> 32));
      int shift = pass & 0x1f;
      int base = accA + (Integer.rotateRight(pass, shift) - (init - pass));
      // The arithmetic right shift keeps init's sign, so a negative init compares as negative.
      if (init >> shift > masked) {
        pass -= Integer.highestOneBit(base) ^ pass;
        base += base << (seed & 0x1f);
      } else {
        init ^= init << (init & 0x1f);
      }
      accA = base - (pass >> (masked & 0x1f));
      pass -= (masked ^ init) + pass * init;
      init -= ((accA | init) ^ accA & 0x16) - accA * pass;
    }
    return (long) (Integer.rotateLeft(accA, 28) ^ pass ^ init) << 32 ^ accA & 0xffffffffL;
  }

  /**
   * Takes mixIntB of qi from a newly created HashMixer5 and XORs in seed. Two accumulate rounds
   * then update acc and res before the final combination.
   */
  public int mixWithLibrary(int qi) {
    int mix = new HashMixer5().mixIntB(qi) ^ seed;
    int aux = Integer.bitCount(mix) ^ 0x31988911;
    int aux2 = 0x31988911 ^ mix - aux;
    int res = aux2 - (aux * aux2 - (Integer.bitCount(mix) ^ aux2));
    int acc = aux - (aux - aux) - (mix + mix);
    for (int i = 0; i < 2; i++) {
      int s = seed;
      acc += (mix ^ s) + (res + mix);
      res = acc - s;
    }
    return mix ^ Integer.rotateLeft(res, 8) ^ acc - (acc ^ res);
  }

  /**
   * Produces one byte per input byte, up to 32, from state keyed by k and seed. Input bytes enter
   * the state through the comparison branch and switch case 1.
   */
  public byte[] mixBytes(byte[] arr, int k) {
    int v = k ^ seed;
    int s = 832080551;
    int m = Integer.reverse(v) ^ 0x31988aa7;
    int count = 0;
    if (arr != null) count = arr.length;
    if (count > 32) count = 32;
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      byte bb = arr[i];
      v ^= Integer.lowestOneBit(m) ^ v ^ Integer.rotateLeft(m, seed & 0x1f);
      s -= (m + m) * 247;
      m = (v | v) ^ v & 0x341;
      for (int t = 0; t < 1; t++) {
        // bb is sign-extended to int, so a byte of -1 acts as 0xFFFFFFFF in (v | bb).
        if (m - s < s) s ^= s * v + ((v | bb) ^ v & 0x15e);
        else s -= v * m ^ s << (s & 0x1f);
      }
      switch ((Integer.reverseBytes(m) ^ v) & 3) {
        case 0:
          v += (Integer.highestOneBit(m) ^ m) - (v + s);
          break;
        case 1:
          v = (Integer.highestOneBit(bb) ^ v) + (v ^ s);
          break;
        case 2:
          v ^= seed + s;
          break;
        case 3:
          s += (s ^ seed) - (seed ^ v);
          break;
        default:
          s -= (Integer.lowestOneBit(m) ^ s) - seed * m;
          break;
      }
      // The cast keeps only the low 8 bits. For example, 0x1FF becomes (byte) -1.
      out[i] = ((byte) (Integer.rotateLeft(s, 10) - m ^ v));
    }
    return out;
  }

  /**
   * Scrambles one int with seed through four accumulate rounds. It then builds left and right from
   * key, base and acc and joins them with a 9-bit rotation.
   */
  public int mixFinal(int initial) {
    int mixer = seed ^ initial;
    int key = Integer.reverseBytes(mixer) ^ 0x3198898b;
    int seedVar = seed;
    int acc = mixer + (832080267 + seedVar) * 119;
    int shift = key & 0x1f;
    int base = 832080267 - ((seedVar ^ 0x3198898b) - (key >> shift));
    for (int i = 0; i < 4; i++) {
      // + binds before ^ and the shifts bind before ^, so this is (acc + (...)) ^ ((base >> shift)
      // ^ (key >> ...)).
      acc = acc + (key - seed + acc * key) ^ (base >> shift ^ key >> (base & 0x1f));
    }
    int left = base + (key - initial ^ (Integer.bitCount(acc) ^ key));
    int right = key - Integer.rotateLeft(key, seed & 0x1f) + (Integer.rotateLeft(acc, seed & 0x1f) - seed * acc);
    return Integer.rotateLeft(left, 9) + right ^ acc;
  }

  /**
   * Buckets the first 32 ints, taken from last to first, into keys 0..10 and stores v XOR seedv.
   * TreeMap lists the buckets in ascending key order rather than first-use order.
   */
  public Map<Integer, List<Integer>> groupTree(int[] arr) {
    int state = seed;
    int seedv = 0x319889bf ^ Integer.bitCount(state);
    int count = 0;
    if (arr != null) count = arr.length;
    if (count > 32) count = 32;
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < count; i++) {
      int v = arr[count - 1 - i];
      seedv += (state ^ v) - seed * state;
      int x = state ^ (state >>> (state & 0x1f)) + Integer.rotateRight(seedv, seedv & 0x1f);
      int y = (seedv | v) ^ seedv & 0x395 ^ (x ^ v);
      for (int j = 0; j < 4; j++) {
        if (y - x == j) {
          y -= Integer.rotateLeft(seedv, x & 0x1f) + (seedv ^ y);
        } else {
          x -= y >>> (y & 0x1f);
        }
      }
      int c = x ^ seedv >> (x & 0x1f);
      Integer.bitCount(seedv);
      for (int j = 0; j < 2; j++) {
        y += (c + c) * 821;
      }
      state = (c >>> (y & 0x1f)) + (Integer.highestOneBit(c) ^ c);
      // Masking the sign bit before % 11 gives 0..10.
      int bucketKey = ((Integer.rotateLeft(y, 28) ^ state ^ seedv) & 0x7fffffff) % 11;
      List<Integer> bucket = out.get(bucketKey);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        out.put(bucketKey, bucket);
      }
      bucket.add(Integer.valueOf(v ^ seedv));
    }
    return out;
  }

  /**
   * Folds up to 16 rows, reading each row's first 16 columns from right to left, into k, e and w.
   * Null rows are skipped and rows may differ in length. Returns the packed pair of a mix and e.
   */
  public long foldMatrix(int[][] mat) {
    int k = seed;
    int e = 832080349;
    int w = Integer.reverse(k) ^ 0x319889dd;
    int rows = 0;
    if (mat != null) rows = mat.length;
    if (rows > 16) rows = 16;
    for (int i = 0; i < rows; i++) {
      int[] rl = mat[i];
      if (rl == null) continue;
      int cols = rl.length;
      if (cols > 16) cols = 16;
      for (int j = 0; j < cols; j++) {
        // The index uses the capped width, so a 20-column row is read from index 15 down to 0 and
        // columns 16..19 are not read.
        int x = mat[i][cols - 1 - j];
        int m = k + (seed * e ^ e - x);
        Integer.bitCount(w);
        for (int n = 0; n < 4; n++) {
          w ^= m * e + (seed + e) * 603;
        }
        if (x * e < e) {
          int rotated = Integer.rotateLeft(w, e & 0x1f);
          m = m + seed + rotated;
          e += (w + e) * 59;
        } else {
          w ^= e - e - (seed ^ m);
        }
        k = m - (w - w);
        w += Integer.rotateRight(w, seed & 0x1f) - (w ^ w);
        e += e + w + (k >> (k & 0x1f));
      }
    }
    return (long) (Integer.rotateLeft(e, 22) + w ^ k) << 32 ^ e & 0xffffffffL;
  }

  /**
   * Gives running-XOR output like prefixMix: res[i] is the XOR of the packed 64-bit step values
   * 0..i, built from comb, tt and ss.
   */
  public long[] prefixLongs(int[] arr) {
    int tt = seed;
    int ss = 832080125;
    int comb = Integer.bitCount(tt) ^ 0x319888fd;
    int cap = 0;
    if (arr != null) cap = arr.length;
    if (cap > 32) cap = 32;
    long[] res = new long[cap];
    long last = 0L;
    for (int i = 0; i < cap; i++) {
      int v = arr[i];
      comb -= (Integer.reverseBytes(comb) ^ ss) + Integer.rotateRight(comb, v & 0x1f);
      tt -= ss * tt ^ ((ss | ss) ^ ss & 0x2ce);
      ss ^= ((tt | v) ^ tt & 0x33d) + (ss + tt) * 93;
      Integer.lowestOneBit(v);
      for (int j = 0; j < 4; j++) {
        int s = seed;
        ss ^= tt + s + Integer.rotateRight(comb, s & 0x1f);
      }
      last ^= (long) (Integer.rotateLeft(ss, 19) ^ tt ^ comb) << 32 ^ ss & 0xffffffffL;
      res[i] = last;
    }
    return res;
  }

  /**
   * Hashes the first 64 characters starting from v XOR seed. Each character times val sets e, then
   * (ch ^ e) & 3 chooses one of three updates, followed by two correction rounds.
   */
  public int hashStringSeeded(String s, int v) {
    int val = v ^ seed;
    int e = 832080031;
    int base = Integer.bitCount(val) ^ 0x3198889f;
    String str = s;
    if (str == null) str = "";
    int lim = str.length();
    if (lim > 64) lim = 64;
    for (int i = 0; i < lim; i++) {
      char ch = str.charAt(i);
      Integer.rotateRight(val, e & 0x1f);
      int prod = val * ch;
      e = prod ^ ((prod | base) ^ prod & 0xfd ^ (Integer.lowestOneBit(prod) ^ prod));
      switch ((ch ^ e) & 3) {
        case 0:
          base ^= (seed | e) ^ e & 0x314;
          break;
        case 1:
          val += Integer.bitCount(val) ^ val;
          break;
        default:
          e += base * base;
          break;
      }
      for (int j = 0; j < 2; j++) {
        int k = seed;
        // Takes the else branch only when val * seed equals the loop counter, 0 or 1.
        if (val * k != j) {
          e -= Integer.rotateLeft(base, e & 0x1f) - (Integer.bitCount(val) ^ e);
        } else {
          e += k ^ base ^ val * val;
        }
      }
    }
    return Integer.rotateLeft(e, 8) - base ^ val;
  }

  /**
   * Combines a, b and seed through a single update round of m and k, then joins x, y and k with a
   * 1-bit rotation.
   */
  public int mixPairAlt(int a, int b) {
    int k = b ^ a ^ seed;
    int tmp = Integer.reverse(k) ^ 0x3198893a;
    int hv = 832080186 + (Integer.rotateLeft(tmp, 26) - Integer.rotateRight(832080186, seed & 0x1f));
    int m = tmp ^ tmp - a - (seed ^ hv);
    for (int i = 0; i < 1; i++) {
      m += (Integer.highestOneBit(a) ^ hv) + (m << (a & 0x1f));
      k -= (m + k) * 985;
    }
    int x = m + k ^ (Integer.bitCount(hv) ^ m) ^ hv;
    int y = m - (m >>> (seed & 0x1f));
    return Integer.rotateLeft(x, 1) + y ^ k;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, or -1. Reassigning
   * a in case 1 affects only the current iteration.
   */
  public int findLastIndex(int[] xs, int target) {
    int k = seed ^ target;
    int h = 0x319888ed ^ Integer.bitCount(k);
    int len = 0;
    if (xs != null) len = xs.length;
    if (len > 32) len = 32;
    int foundIdx = -1;
    for (int i = 0; i < len; i++) {
      int a = xs[i];
      int m = (Integer.bitCount(k) ^ k) + (k ^ a);
      for (int j = 0; j < 2; j++) {
        m = (m ^ (Integer.lowestOneBit(h) ^ m)) - (Integer.reverse(seed) ^ k);
      }
      int n = m ^ h + m;
      int x = n + (k * h + (n ^ n));
      switch (x >>> (h & 0x1f) & 3) {
        case 0:
          x -= (seed | x) ^ x & 0x2da;
          break;
        case 1:
          a = x + x;
          h ^= a;
          break;
        case 2:
          k += Integer.reverseBytes(x) ^ x ^ (k + x) * 401;
          break;
        case 3:
          h ^= a;
          break;
        default:
          x -= a ^ h;
          break;
      }
      if ((Integer.rotateLeft(x, 12) ^ k ^ h) == target) foundIdx = i;
    }
    return foundIdx;
  }

  /**
   * Hashes the first 64 characters from last to first, starting from h0 XOR seed, so "ab" and "ba"
   * are fed in opposite orders.
   */
  public int hashReverse(String s, int h0) {
    int v = h0 ^ seed;
    int mix = 832080756;
    int r = Integer.reverseBytes(v) ^ 0x31988b74;
    String str = s;
    if (str == null) str = "";
    int len = str.length();
    if (len > 64) len = 64;
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      int rot = Integer.rotateRight(r, mix & 0x1f);
      v += (rot + rot) * 521 - Integer.rotateLeft(rot, ch & 0x1f);
      int sum = rot + mix;
      for (int j = 0; j < 3; j++) {
        mix -= (seed ^ mix) + ((sum | ch) ^ sum & 0x52);
        v ^= Integer.lowestOneBit(v) ^ sum;
      }
      int t = sum + (v ^ mix);
      r = t ^ t - v + (mix ^ mix);
    }
    return Integer.rotateLeft(mix, 21) - r ^ v;
  }

  /**
   * Generates min(64, max(0, count)) longs from state seeded by seed XOR count. Each long packs a
   * mix in the high half and base in the low half.
   */
  public List<Long> sequenceLongs(int count) {
    int start = seed ^ count;
    int base = 832080360;
    int key = Integer.reverse(start) ^ 0x319889e8;
    List<Long> out = new ArrayList<Long>();
    // Clamps count: -5 gives an empty list and 100 gives 64 items.
    int limit = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < limit; idx++) {
      int step = start - (start << (base & 0x1f));
      int shift = key & 0x1f;
      int seedv = base + (key >> shift);
      for (int t = 0; t < 4; t++) {
        if (seedv >> (step & 0x1f) == 11) {
          step += (Integer.reverse(step) ^ step) - (Integer.lowestOneBit(idx) ^ seedv);
        } else {
          seedv -= Integer.rotateRight(step, shift);
        }
      }
      Integer.rotateLeft(key, shift);
      Integer.reverse(seedv);
      for (int t = 0; t < 4; t++) {
        step -= Integer.rotateLeft(step, seed & 0x1f) ^ seed + key;
      }
      start = Integer.rotateLeft(seedv, shift);
      int mixed = seedv ^ (start ^ idx);
      base = mixed - mixed * key;
      out.add(Long.valueOf((long) (Integer.rotateLeft(base, 4) ^ start ^ key) << 32 ^ base & 0xffffffffL));
    }
    return out;
  }

  /**
   * Chunks like splitChunks but closes on bit 2 of a state value. Pieces rejoin to the first 64
   * characters.
   */
  public List<String> splitWords(String s) {
    int u = seed;
    int e = 832080455;
    int m = Integer.bitCount(u) ^ 0x31988a47;
    String txt = s;
    if (txt == null) txt = "";
    int lim = txt.length();
    if (lim > 64) lim = 64;
    List<String> parts = new ArrayList<String>();
    StringBuilder z = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char c = txt.charAt(i);
      int q = e - (Integer.highestOneBit(e) ^ u);
      e = q ^ (u >> (u & 0x1f)) - (q + u);
      m += (e | c) ^ e & 0x190 ^ Integer.rotateLeft(e, m & 0x1f);
      for (int k = 0; k < 4; k++) {
        if (e - seed != 23) {
          e ^= u - e + (e + e);
        } else {
          u += (e | e) ^ e & 0x27b;
        }
      }
      // u is reset from m and the current character on every step, carrying that character into
      // the next step's state.
      u = m ^ c;
      z.append(c);
      if (((Integer.rotateLeft(e, 21) ^ u ^ m) & 4) == 0) {
        parts.add(z.toString());
        z = new StringBuilder();
      }
    }
    if (z.length() > 0) parts.add(z.toString());
    return parts;
  }

  /**
   * Copies every entry of src into a new insertion-ordered map. Each key is rewritten as prefix +
   * key + hex of a mixed int, and each value passes through String.valueOf. A null src gives an
   * empty map, and a null prefix is treated as empty.
   */
  public Map<String, String> prefixMap(Map<String, String> src, String pre) {
    int k = seed;
    int v = 832080708;
    int m = Integer.bitCount(k) ^ 0x31988b44;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (src == null) return out;
    String pref = pre == null ? "" : pre;
    for (Map.Entry<String, String> e : src.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashCode is never called on null.
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      int x = m + (m * m + ((k | m) ^ k & 0x29e));
      int shift = h & 0x1f;
      int s = seed;
      int y = v + ((x << shift) - (k ^ s));
      v = y + ((x >>> (y & 0x1f)) + s * x);
      if ((v + k) * 807 <= 0) {
        x ^= Integer.rotateLeft(x, shift);
      } else {
        v += Integer.rotateLeft(x, v & 0x1f) ^ (seed + v) * 911;
      }
      m = x + (Integer.rotateLeft(x, seed & 0x1f) - (seed + k) * 855);
      k += m;
      // The hex part is the full 32-bit value, 1 to 8 digits. If two entries produce the same
      // final key, the later put replaces the earlier one.
      out.put(pref + key + Integer.toHexString(Integer.rotateLeft(v, 29) ^ k ^ m), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Combines a, b and seed through three rounds updating dig and comb, then derives x, aux and y
   * and joins them with a 23-bit rotation.
   */
  public int mixThree(int a, int b) {
    int comb = b ^ a ^ seed;
    int dig = 832080246;
    int key = Integer.reverseBytes(comb) ^ 0x31988976;
    for (int i = 0; i < 3; i++) {
      dig += key ^ comb;
      comb -= Integer.rotateRight(key, seed & 0x1f);
    }
    int x = key + (dig - a ^ key + dig);
    int aux = dig + Integer.rotateRight(dig, x & 0x1f);
    int y = x - ((comb | x) ^ comb & 0x257);
    return Integer.rotateLeft(aux, 23) ^ comb - (aux + comb) + ((a + y) * 167 + y * aux) ^ y;
  }

  /**
   * Updates val2, val and adj once per position, for up to 32 positions, with one conditional
   * round each. It packs a mix into the high half and val2 into the low half.
   */
  public long foldLongsTwo(long[] arr) {
    int val = seed;
    int val2 = 832080135;
    int adj = Integer.bitCount(val) ^ 0x31988907;
    int len = 0;
    if (arr != null) len = arr.length;
    if (len > 32) len = 32;
    for (int i = 0; i < len; i++) {
      long l = arr[i];
      val2 = (val2 ^ ((adj | val) ^ adj & 0x3da) + val * val2) - seed ^ (val + val) * 849;
      val += (val + adj) * 453 + (adj >> (adj & 0x1f));
      for (int j = 0; j < 1; j++) {
        if (Integer.rotateRight(val2, seed & 0x1f) <= val2) {
          val2 = val2 >>> (val2 & 0x1f) ^ adj * adj;
        } else {
          val += val * val + (val - val2);
        }
      }
    }
    return (long) (Integer.rotateLeft(val2, 8) - adj ^ val) << 32 ^ val2 & 0xffffffffL;
  }

  /**
   * Folds up to 16 rows, each read right to left over its first 16 columns, into u, base and
   * seed2. Null rows are skipped. Returns the packed pair of a mix and base.
   */
  public long foldMatrixTwo(int[][] grid) {
    int u = seed;
    int base = 832080045;
    int seed2 = Integer.reverse(u) ^ 0x319888ad;
    int rows = 0;
    if (grid != null) rows = grid.length;
    if (rows > 16) rows = 16;
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int cols = row.length;
      if (cols > 16) cols = 16;
      for (int j = 0; j < cols; j++) {
        int v = grid[i][cols - 1 - j];
        for (int k = 0; k < 1; k++) {
          u ^= base << (k & 0x1f) <= base
                  ? (base | u) ^ base & 0x123
                  : (Integer.lowestOneBit(u) ^ u) - (Integer.bitCount(seed) ^ seed2);
        }
        int shift = base & 0x1f;
        int s = seed;
        int w = u + (base >> shift ^ (base + s) * 939);
        int x;
        if (base * w <= base) {
          base = w + s;
          x = base ^ base;
        } else {
          x = Integer.rotateLeft(seed2, shift) ^ base * base;
        }
        int y = w + x;
        seed2 = Integer.rotateLeft(base, seed2 & 0x1f) ^ ((base | base) ^ base & 0x1c6);
        int z = (base ^ seed2) - seed2 * y;
        u = y + (z & 0x38 ^ (z | z));
        base = seed2 >>> (seed & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(base, 4) + seed2 ^ u) << 32 ^ base & 0xffffffffL;
  }

  /**
   * Builds mixed values for the first 32 inputs and insertion-sorts them. With up true, the
   * largest values come first; with up false, the smallest do.
   */
  public int[] sortIntsAlt(int[] data, boolean up) {
    int m = seed;
    int tmp = 832080145;
    int mix = Integer.bitCount(m) ^ 0x31988911;
    int len = 0;
    if (data != null) len = data.length;
    if (len > 32) len = 32;
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int q = data[i];
      m += (mix | tmp) ^ mix & 0xcc ^ m + tmp;
      mix -= (tmp | tmp) ^ tmp & 0x46 ^ m - seed;
      int x = tmp ^ Integer.rotateLeft(tmp, mix & 0x1f) + ((q | tmp) ^ tmp & 0x1a5);
      int zero = m ^ m;
      int n = 0;
      while (n < 4) {
        n++;
        x = zero;
      }
      tmp = x ^ (Integer.rotateLeft(m, m & 0x1f) ^ seed * mix);
      out[i] = Integer.rotateLeft(tmp, 8) + mix ^ m;
    }
    int i = 1;
    while (i < len) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        boolean cond = up ? out[j] < key : out[j] > key;
        // Stops at the first entry not strictly ordered before key, so equal values keep their
        // relative order.
        if (!cond) break;
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
      i++;
    }
    return out;
  }
}
