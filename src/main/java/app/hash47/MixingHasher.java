/*
 * Groups many seeded scramblers: string hashes, string chunkers, int and int-array mixers,
 * scrambled sorts, map re-keyers, word counters, byte and double scramblers, and two gcd-based
 * hashes. Each method starts from the public seed field and its own local state. Most walk their
 * input element by element, carrying the mixed state forward, and return a freshly built result.
 * No method writes a field, so calls can come in any order and the same seed and arguments give
 * the same output. Inputs are capped at 64 chars, 32 elements or a 16 by 16 matrix, and null
 * inputs count as empty.
 */
package app.hash47;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash13.IntMixer4;

public final class MixingHasher {
  /**
   * Read by every method as a starting point. It is public and not final, so assigning a new value
   * between calls changes all later outputs; no method here writes it.
   */
  public int seed = 555928;
  public final long key;

  /**
   * Takes no argument and leaves seed at its initializer, so a different seed has to be assigned
   * after construction.
   */
  public MixingHasher() {
    key = 100556554L;
  }

  // String -> char chunks + mixing
  public String[] splitChunks(String inS) {
    int mix = seed;
    int acc = 100557065;
    int aux = Integer.reverse(mix) ^ 0x5fe6109;
    String s = inS == null ? "" : inS;
    // Only the first 64 chars are read; a 100-char input yields chunks covering chars 0 to 63, and
    // the rest is dropped.
    int len = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    // Each char is appended before the boundary test, so every chunk is non-empty and joining the
    // result gives back the first len chars in order.
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int t = acc + (acc - mix);
      acc = t ^ (mix - mix ^ t - aux);

      for (int r = 0; r < 3; r++) {
        mix -= Integer.rotateLeft(acc, aux & 31);
      }

      aux += mix - ch ^ Integer.rotateLeft(mix, seed & 31);
      cur.append(ch);

      // A chunk closes when bits 0 and 2 of the mixed value are both zero (mask 5); a value ending
      // in binary 010 closes it, one ending in 001 does not.
      if (((Integer.rotateLeft(acc, 18) - aux ^ mix) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Flushes the trailing partial chunk; for null or empty input nothing was added, so a
    // zero-length array comes back.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  // int[] -> scramble + mutate
  public int[] scrambleInts(int[] in) {
    int p1 = seed;
    int acc = 100557369;
    int p2 = Integer.bitCount(p1) ^ 0x5fe6239;
    // Null gives a zero-length result; longer inputs are cut, so 40 ints give 32 outputs.
    int n = (in == null) ? 0 : Math.min(in.length, 32);

    int[] out = new int[n];
    // p1, p2 and acc carry over between elements, so out[i] depends on in[0..i] and not only on
    // in[i]; changing one input can alter that output and every later one.
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int t;
      // Products wrap in 32-bit int arithmetic, and this comparison on the wrapped value picks
      // which rule produces t.
      if ((p2 + v) * 973 >= v) {
        t = p1 + (p2 + p2) * 535;
        p2 = t + v;
      } else {
        t = (p1 ^ Integer.highestOneBit(p1)) + acc * v;
      }

      if ((t + acc) * 303 <= acc) {
        p2 -= t * t - (seed + p2) * 363;
      } else {
        t -= Integer.rotateRight(p2, p2 & 31) - (seed + t) * 333;
      }

      int u = p2 ^ v;
      acc = acc * seed + u;
      int w = acc ^ t;
      p1 = t ^ t * acc - (t + seed) * 611;
      p2 = w - ((w + seed) * 679 + (w >>> (seed & 31)));
      out[i] = Integer.rotateLeft(acc, 19) + p2 ^ p1;
    }
    return out;
  }

  // String+secret -> hash mix
  public int hashStringWithSeed(String sIn, int secret) {
    // secret is folded into the start state with seed, so one string hashes differently per
    // secret; null or empty input skips the loop and returns the finalizer applied to these
    // starting values.
    int h1 = secret ^ seed;
    int h2 = 100557138;
    int h3 = Integer.reverse(h1) ^ 0x5fe6152;
    String s = sIn == null ? "" : sIn;
    int len = Math.min(s.length(), 64);

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);

      h1 += (h3 + h2) * 763;

      int k = 1;
      while (k-- > 0) {
        if (h2 * h1 != k) h3 -= h1 ^ h3 ^ (h2 ^ ch);
        else h3 ^= h1 << (k & 31) ^ h1 - h1;
      }

      if (h3 * seed != 12) {
        int c = h3 - (h3 - ch);
        h3 = c ^ (c >>> (c & 31) ^ c >>> (ch & 31));
      } else {
        h1 = (Integer.lowestOneBit(seed) ^ h3) - (h2 << (ch & 31));
      }

      Integer.rotateRight(h3, ch & 31);
      // Shifting h3 down by sh and back clears its low sh bits, then t is added; e.g. h3 = 0xF0
      // and sh = 4 give t = 0xF and h2 = 0xF0 + 0xF = 0xFF.
      int sh = h1 & 31;
      int t = h3 >>> sh;
      h2 = (t << sh) + t;
    }

    // Java precedence makes this (rotateLeft(h2, 31) - h3) ^ h1; chars past the 64th never reach
    // it.
    return Integer.rotateLeft(h2, 31) - h3 ^ h1;
  }

  // String -> reverse + split chunks
  public List<String> splitChunksReversed(String inS) {
    int mix = seed;
    int acc = 100557305;
    int aux = Integer.reverseBytes(mix) ^ 0x5fe61f9;
    String s = (inS == null) ? "" : inS;
    int len = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Reads the capped prefix from its end backward, so the chunks for "abc", joined, spell
      // "cba"; for a longer input it is chars 63 down to 0 that get reversed, not the string's
      // tail.
      char ch = s.charAt(len - 1 - i);
      int sh = ch & 31;
      int t = aux + Integer.rotateLeft(acc, sh);
      aux = mix & 0x227 ^ (mix | t) ^ ((acc | ch) ^ acc & 0x3c8) ^ t;
      mix = (aux + acc) * 355;

      // The low two bits of a rotated mix choose one of the update rules for this char.
      int branch = Integer.rotateRight(mix, mix & 31) & 3;
      if (branch == 0) {
        mix += Integer.lowestOneBit(mix) ^ aux;
      } else if (branch == 1) {
        mix ^= (aux | acc) ^ aux & 0x185 ^ ((mix | mix) ^ mix & 0x360);
      } else if (branch == 2) {
        aux = aux & 0x399 ^ (aux | mix) ^ Integer.rotateLeft(acc, aux & 31);
      } else if (branch == 3) {
        acc ^= aux >> (seed & 31);
      } else {
        acc -= (acc << sh) - (acc + ch) * 13;
      }

      acc += mix - ch - (mix ^ mix);
      cur.append(ch);

      // A chunk closes when bit 1 of the mixed value is zero; the flush after the loop keeps the
      // leftover chars.
      if (((Integer.rotateLeft(acc, 13) + aux ^ mix) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  // String -> sub-chunks mix (2)
  public String[] splitChunksAlt(String inS) {
    int mix = seed;
    int acc = 100556558;
    int aux = Integer.reverseBytes(mix) ^ 0x5fe5f0e;
    String s = (inS == null) ? "" : inS;
    int len = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      // The shift distance comes from acc's low five bits, so it is 0 to 31.
      int sh = acc & 31;
      int t = aux ^ Integer.rotateLeft(acc, sh);
      acc = Integer.rotateLeft(mix, sh) + (Integer.reverse(mix) ^ t);
      int u = t - (mix * acc + (acc ^ ch));

      for (int k = 0; k < 2; k++) {
        if ((Integer.reverse(seed) ^ u) == k) {
          mix -= (acc << (mix & 31)) - (acc ^ acc);
        } else {
          acc += (mix + mix) * 185 - acc * mix;
        }
      }

      int prod = mix * acc;
      aux = u + prod + prod;
      cur.append(ch);

      // Same boundary rule as the reversed splitter (bit 1 zero), but the chars are read front to
      // back, so joining the chunks restores the capped prefix.
      if (((Integer.rotateLeft(acc, 11) ^ mix ^ aux) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  // Map(String,String) -> key prefix + mixed key
  public Map<String, String> prefixMapKeys(Map<String, String> m, String pref) {
    int mix = seed;
    int acc = Integer.bitCount(mix) ^ 0x5fe60eb;

    // LinkedHashMap keeps output entries in the input map's iteration order; a null map returns
    // this empty map.
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String prefix = (pref == null) ? "" : pref;

    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into "null", and the same happens to values below, so the
      // output holds no null keys or values.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      // x is rebuilt from acc and mix for every entry, so each new tag also depends on the keys
      // seen before it.
      int x = (Integer.bitCount(acc) ^ 0x5fe60eb) - (mix << (acc & 31));
      for (int i = 0; i < 4; i++) {
        mix = (x | 0x5fe60eb) ^ x & 0x2d;
        x = (x + 100557035) * 881 + (mix << (mix & 31));
      }
      acc = Integer.rotateRight(100557035, x & 31) ^ x;
      mix = mix - (100557035 - seed) ^ (Integer.bitCount(kh) ^ acc);
      // The new key is prefix + original key + hex tag; e.g. prefix "p", key "a" and tag 0x1f give
      // "pa1f". Integer.toHexString prints a negative tag as its unsigned value in 8 digits.
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(100557035, 15) ^ mix ^ acc);
      // Two entries can map to the same new key; put then keeps the later value.
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  // String -> reversed chunks
  public List<String> splitWords(String inS) {
    int m1 = seed;
    int acc = 100557210;
    int m2 = Integer.reverse(m1) ^ 0x5fe619a;
    String s = (inS == null) ? "" : inS;
    int len = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Reads backward, like the other reversed splitters, and carries m1, m2 and acc across
      // chars.
      char ch = s.charAt(len - 1 - i);
      if ((Integer.reverse(m1) ^ m1) <= m1) {
        acc += Integer.reverse(m1) ^ m1;
        m1 -= ((m2 | m2) ^ m2 & 0x195) + (m1 + acc) * 965;
      } else {
        m2 -= m1 - m2 - (m1 - acc);
      }
      acc ^= acc - m1 - ((seed | m1) ^ m1 & 0x375);
      m2 += m1 + m2;
      m1 = (acc | ch) ^ acc & 0x17;

      buf.append(ch);
      // A chunk closes when the low two bits of the mixed value are both zero.
      if (((Integer.rotateLeft(acc, 30) - m2 ^ m1) & 3) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  // String -> reversed chunks (alt)
  public List<String> splitLines(String inS) {
    int a = seed;
    int acc = 100557027;
    int b = Integer.reverse(a) ^ 0x5fe60e3;
    String s = (inS == null) ? "" : inS;
    int len = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Reads backward; acc is reset from the current char each step, while a and b carry over.
      char ch = s.charAt(len - 1 - i);
      int t = ((b ^ (a + b) * 865) + acc) * 427 ^ acc;
      b = Integer.rotateLeft(t, t & 31);
      acc = Integer.reverse(ch) ^ a;
      if ((b ^ acc) <= a) {
        acc += acc - a + Integer.rotateLeft(a, b & 31);
      } else {
        a -= Integer.bitCount(b) ^ b;
      }

      cur.append(ch);
      // Mask 6 closes a chunk only when bits 1 and 2 are both zero.
      if (((Integer.rotateLeft(acc, 21) ^ a ^ b) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  // Map(String,String) -> re-key
  public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
    int mix = seed;
    int acc = 100557301;
    int aux = Integer.reverse(mix) ^ 0x5fe61f5;

    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String pre = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      // The key's hashCode enters the state through several steps below, so equal keys at
      // different positions still get different tags.
      int kh = k.hashCode();
      int t = mix - (aux + acc) * 379;
      aux = (t + acc) * 623 + (t + kh) * 595;
      mix = t ^ ((acc | t) ^ acc & 0x4c);
      int u = acc + acc * mix;
      if ((seed ^ aux) != aux) {
        u = u - (aux + aux) * 329 + (mix - kh ^ (Integer.lowestOneBit(aux) ^ aux));
      } else {
        mix ^= aux ^ aux;
      }
      int r = 3;
      while (r-- > 0) {
        aux += (u + kh) * 595 + Integer.rotateLeft(mix, kh & 31);
        mix ^= (aux + mix) * 547;
      }
      acc = u ^ u * aux;

      // Key layout is prefix + key + hex tag, as in the other re-keyers; duplicate new keys keep
      // the later value.
      String nk = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 25) - aux ^ mix);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  // int -> mix variant
  public int mixInt(int x) {
    int a1 = seed ^ x;
    int a2 = Integer.reverseBytes(a1) ^ 0x5fe62d5;
    // sh also drives the final arithmetic shift of a9.
    int sh = x & 31;
    int a4 = a1 + (((0x5fe62d5 | x) ^ 0xc4) + (100557525 >> sh));
    int a5 = 100557525 - (a2 + a2 - (Integer.reverse(a2) ^ a2));
    int a6 = a5 - (a5 - a4 ^ a4 >>> (a5 & 31));
    // The low two bits select the update; values 2 and 3 share the last rule.
    int branch = (Integer.highestOneBit(a2) ^ a4) & 3;
    if (branch == 0) {
      a2 -= (seed + a6) * 341 + (a4 >> (a2 & 31));
    } else if (branch == 1) {
      a6 -= a2 - seed;
    } else {
      a2 += (Integer.bitCount(seed) ^ a2) - (a2 >> (a4 & 31));
    }
    int a9 = (a4 ^ a6) - (a6 + x);
    int k = 1;
    while (k-- > 0) {
      a2 ^= a2 + x + (Integer.bitCount(a9) ^ a6);
      a6 -= a9 ^ k;
    }
    // Java precedence makes this (a9 >> sh) ^ a9 ^ (rotateLeft(a6, 2) + a2), since addition binds
    // tighter than XOR.
    return a9 >> sh ^ a9 ^ Integer.rotateLeft(a6, 2) + a2;
  }

  // quick string encoder
  public String encodeString(String inS) {
    int mix = seed;
    int acc = 100556757;
    int aux = Integer.reverseBytes(mix) ^ 0x5fe5fd5;

    String s = (inS == null) ? "" : inS;
    int len = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Chars are consumed from the end of the capped prefix, so output position 0 is driven by
      // the last char read.
      char ch = s.charAt(len - 1 - i);
      int t = 3;
      do {
        if ((acc ^ acc) <= t) mix ^= (acc | acc) ^ acc & 0x16c ^ (mix ^ acc);
        else acc += Integer.highestOneBit(mix) ^ acc;
      } while (--t > 0);

      if (mix >>> (ch & 31) >= ch) {
        aux += (seed + mix) * 235;
        mix ^= ch * aux;
      } else {
        mix += acc ^ mix;
      }

      int u = mix << (acc & 31) ^ (Integer.bitCount(aux) ^ mix);
      aux -= aux - aux;
      acc = u ^ (aux - mix ^ (mix + aux) * 349);
      // Each output char is six mixed bits plus 32, so it lies between ' ' (32) and '_' (95); a
      // mask value of 1 gives '!'. The output length equals min(length, 64).
      sb.append((char) (((Integer.rotateLeft(acc, 19) ^ mix ^ aux) & 0x3f) + 32));
    }
    return sb.toString();
  }

  // scramble ints, then insertion sort
  public int[] sortInts(int[] in, boolean descending) {
    int mix = seed;
    int acc = 100557256;
    int aux = Integer.reverse(mix) ^ 0x5fe61c8;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int t = acc + ((seed ^ acc) + (mix ^ v));
      if ((Integer.reverse(t) ^ aux) != mix) {
        mix -= aux ^ aux;
      } else {
        t -= (aux ^ t) + ((seed | mix) ^ mix & 0x13c);
      }
      // Four derived values are folded into acc one at a time, each step adding parts[k] ^ acc.
      int[] parts = new int[4];
      int u = aux - ((t << (v & 31)) + (mix + t) * 439);
      acc = t & 0x1e2 ^ (t | seed);
      parts[0] = (mix + acc) * 23;
      parts[1] = (seed | acc) ^ acc & 0x28c;
      parts[2] = Integer.highestOneBit(u) ^ acc;
      parts[3] = (seed + acc) * 417;
      for (int k = 0; k < 4; k++) {
        acc += parts[k] ^ acc;
      }
      aux = u + Integer.rotateLeft(u, seed & 31);
      // The scrambled value is what gets sorted, so the output is an ordering of these values, not
      // of the inputs.
      out[i] = Integer.rotateLeft(acc, 9) + aux ^ mix;
    }

    // Insertion sort shifts larger earlier entries (smaller ones when descending) right by one,
    // then places cur in the gap; e.g. ascending on [3,1,2], i=1 gives [1,3,2] and i=2 gives
    // [1,2,3].
    for (int i = 1; i < n; i++) {
      int cur = out[i], j = i - 1;
      // The strict comparison stops the shift at an equal value, so equal values keep their
      // relative order.
      while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = cur;
    }
    return out;
  }

  // array scramble (alt)
  public int[] scrambleIntsAlt(int[] in) {
    int z1 = 100557493;
    int z2 = Integer.reverseBytes(seed) ^ 0x5fe62b5;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];
      int z5 = z2 - z2;
      z1 += z1 + v;
      int z6 = z2 ^ (Integer.lowestOneBit(v) ^ z2);
      // Four rounds; z5 and z6 are updated independently, and the round count is not tied to any
      // value.
      for (int k = 0; k < 4; k++) {
        z5 ^= z5 - seed + ((z5 | v) ^ z5 & 0xbf);
        z6 ^= (seed | z1) ^ z1 & 0x318;
      }
      z2 = z6 ^ z6 * z5;
      int t = z5 + (z2 + z1 - (z1 - seed));
      out[i] = Integer.rotateLeft(z1, 10) ^ t ^ z2;
    }
    return out;
  }

  // array selection sort with custom ops
  public int[] sortSelection(int[] in, boolean descending) {
    int m1 = seed;
    int acc = 100557431;
    int m2 = Integer.reverseBytes(m1) ^ 0x5fe6277;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      // The element's low five bits set the shift of m1, which is how in[i] enters the state.
      int k = m1 ^ m1 >>> (in[i] & 31);
      int t = m2 + (acc + seed) * 773 ^ k + acc;
      m1 = k + (Integer.lowestOneBit(seed) ^ k);
      for (int r = 0; r < 3; r++) {
        m1 = t + seed;
        t -= Integer.rotateLeft(m1, seed & 31);
      }
      m2 = t - m1 * t;
      if (m2 - m2 >= m1) {
        int sh = m1 & 31;
        m1 -= (m1 >> sh) - Integer.rotateLeft(m1, sh);
      } else {
        acc = m2 - seed;
      }
      out[i] = Integer.rotateLeft(acc, 16) ^ m1 ^ m2;
    }

    // Selection sort: for each i it finds the smallest (largest when descending) value in
    // out[i..n-1], keeping the first one found on ties, and swaps it into place; e.g. descending
    // on [1,3,2] gives [3,1,2] and then [3,2,1].
    for (int i = 0; i < n; i++) {
      int sel = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[sel] : out[j] < out[sel]) sel = j;
      }
      // The swap also runs when sel equals i, which leaves the array as it was.
      int tmp = out[i];
      out[i] = out[sel];
      out[sel] = tmp;
    }
    return out;
  }

  // String -> weighted tally over three buckets
  public int[] tallyChars(String inS) {
    int mix = seed;
    int acc = 100556860;
    int aux = Integer.reverse(mix) ^ 0x5fe603c;
    String s = (inS == null) ? "" : inS;
    int len = Math.min(s.length(), 64);

    // Three weighted buckets; null or empty input returns [0, 0, 0].
    int[] counts = new int[3];
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int r = 2;
      do {
        int t = (acc | ch) ^ acc & 0x21a;
        aux += t ^ (acc ^ seed);
        acc -= mix - seed;
      } while (--r > 0);
      mix = acc * ch;
      Integer.reverse(mix);
      acc = Integer.reverse(seed) ^ aux ^ aux >>> (ch & 31);
      // Masking with 0x7fffffff clears the sign bit, so % 3 gives 0 to 2 and never a negative
      // index. The weight (aux & 3) + 1 is 1 to 4, so the counts sum to between len and 4*len,
      // e.g. 2 to 8 for two chars.
      counts[((Integer.rotateLeft(acc, 2) - aux ^ mix) & 0x7fffffff) % 3] += (aux & 3) + 1;
    }
    return counts;
  }

  // int scramble (b)
  public int scrambleValue(int x) {
    int u1 = seed ^ x;
    int acc = 100556854;
    int u3 = Integer.reverse(u1) ^ 0x5fe6036;
    int u4 = u1 ^ (Integer.bitCount(seed) ^ u1) - (Integer.bitCount(seed) ^ u1);
    int u5 = u3 - ((u3 >> (x & 31)) - x * u3);
    int u6 = u4 + (Integer.bitCount(100556854) ^ u5);

    int branch = u5 - u5 & 3;
    if (branch != 0) {
      if (branch == 1) {
        u6 = 100556854 * seed;
      } else {
        acc = 100556854 - (u5 ^ 0x5fe6036);
      }
    } else {
      acc = 100556854 - Integer.rotateLeft(u6, 22);
    }

    int i = 4;
    while (i-- > 0) {
      if (acc * acc < acc) {
        int rr = Integer.rotateRight(u6, seed & 31);
        acc = Integer.rotateRight(u5, acc & 31) + rr;
      } else {
        acc -= (u6 + seed) * 727 + (acc >> (seed & 31));
      }
    }
    // Precedence makes this (rotateLeft(u6 + u5, 10) + u5) ^ u6.
    return Integer.rotateLeft(u6 + u5, 10) + u5 ^ u6;
  }

  // map(String->String) rekey by hashCode
  public Map<String, String> hashMapKeys(Map<String, String> m, String prefix) {
    int acc = 100557222;
    int aux = Integer.reverseBytes(seed) ^ 0x5fe61a6;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String pref = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      // The key hash's low five bits give the shift for acc.
      int sh = kh & 31;
      Integer.rotateLeft(aux, sh);
      int t = (acc << sh) + (acc >>> (acc & 31));
      acc += Integer.reverseBytes(t) ^ acc ^ ((t | t) ^ t & 0x2b2);
      aux ^= Integer.rotateRight(t, seed & 31);
      int u = aux + kh;
      int chk;
      // Taken only when twice acc, wrapped to 32 bits, equals the key's hash; otherwise chk
      // reduces to seed with wraparound.
      if (acc + acc == kh) {
        chk = u + seed * acc;
        acc ^= (acc ^ acc) + (Integer.bitCount(kh) ^ acc);
      } else {
        chk = u - (u - seed);
      }
      // Key layout is prefix + key + hex tag; values are passed through String.valueOf, and a
      // duplicate new key keeps the later value.
      String newKey = pref + k + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ chk ^ aux);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  // int scramble (seed variant)
  public int mixSeed(int x) {
    int a1 = seed ^ x;
    int a2 = Integer.bitCount(a1) ^ 0x5fe5fb5;
    // Three rounds; the constant's shift grows with i, so the rounds use shifts of 0, 1 and 2.
    for (int i = 0; i < 3; i++) {
      a2 = a2 - (((seed | a1) ^ a1 & 0x2d1) + a2 * a1) + (47 - (100556725 << (i & 31)));
    }
    int a4 = a2 - a2 * a2;
    int z = a4 - (a1 ^ a4 ^ seed + a4);
    int a6 = a1 + (x + a1) * 981;
    Integer.lowestOneBit(100556725);
    for (int i = 0; i < 2; i++) {
      z = 100556725 - z ^ 0x20f3d5f9;
    }
    int a7 = z - (seed * a6 - (a6 ^ a6));
    // Precedence makes this (rotateLeft(100556725, 17) + a7) ^ a6.
    return Integer.rotateLeft(100556725, 17) + a7 ^ a6;
  }

  // int bit mix
  public int mixBits(int x) {
    int b1 = seed ^ x;
    int b2 = 0x5fe60af ^ Integer.reverse(b1);
    // The arithmetic shift keeps b1's sign bit, so a negative b1 fills with ones.
    int s = b1 >> (seed & 31);
    int k = x & 31;

    int z = s + Integer.rotateRight(b1, k);
    // The low two bits of b2 ^ b1 pick one of four updates to z or b1.
    int branch = (b2 ^ b1) & 3;
    if (branch == 0) {
      z -= (z | x) ^ z & 0x1a4;
    } else if (branch == 1) {
      b1 -= b1 - seed;
    } else if (branch == 2) {
      z ^= Integer.rotateRight(b1, k) + (Integer.reverse(seed) ^ b1);
    } else {
      b1 += (z ^ x) + (seed ^ b1);
    }

    int b7 = b1 - ((z >>> k) - (b1 ^ x));
    int y = (b2 + b7) * 473;
    Integer.rotateLeft(b7, y & 31);
    // Adds 2*z four times, so y grows by 8*z with 32-bit wraparound.
    for (int i = 0; i < 4; i++) y += z + z;
    // Precedence makes this ((x + y) * 825) ^ (rotateLeft(z, 10) - y).
    return (x + y) * 825 ^ Integer.rotateLeft(z, 10) - y;
  }

  // String -> frequency map hash buckets
  public Map<String, Integer> countOccurrences(String[] words) {
    int w1 = seed;
    int acc = 100557317;
    int w2 = Integer.bitCount(w1) ^ 0x5fe6205;
    // At most 32 words are read; a null array gives an empty map.
    int n = (words == null) ? 0 : Math.min(words.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String w = words[i];
      // A null word hashes as 0 and contributes "" as its base below.
      int wh = (w == null) ? 0 : w.hashCode();
      w2 ^= w1 ^ w2;
      int[] parts = new int[4];
      int t = w1 - (acc - seed);
      parts[0] = t * seed;
      parts[1] = t >>> (wh & 31);
      parts[2] = t >>> (t & 31);
      parts[3] = seed * t;
      for (int k = 0; k < 4; k++) {
        w2 ^= parts[k] * t;
      }
      int u = t << (seed & 31);

      for (int j = 0; j < 3; j++) {
        if (t >> (j & 31) < 8) w2 = Integer.highestOneBit(u) ^ u;
        else w2 += w2 + w2 + (seed ^ u);
      }

      w1 = Integer.rotateRight(u, u & 31) - (t & 0x11f ^ (t | u));
      acc = u - (((u | w2) ^ u & 0x213) + (Integer.reverse(u) ^ u));

      // The key is the trimmed word plus a tag masked to 0..31 in hex ("0" to "1f"); e.g. " hi "
      // with tag 20 becomes "hi14". The tag depends on carried state, so one word can get
      // different keys at different positions.
      String nk = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 1) ^ w1 ^ w2) & 31);
      Integer old = out.get(nk);
      // A new key starts at 1 and rises by one per repeat; LinkedHashMap keeps first-seen order.
      out.put(nk, old == null ? 1 : (old + 1));
    }
    return out;
  }

  // int matrix -> flatten hash
  public long hashMatrix(int[][] m) {
    int m1 = seed;
    int acc = 100556783;
    int m2 = Integer.bitCount(m1) ^ 0x5fe5fef;

    // At most 16 rows and, below, 16 columns per row feed the hash.
    int rows = (m == null) ? 0 : Math.min(m.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      // Null rows are skipped without touching the state.
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // Each row is read right to left within its capped width.
        int v = m[r][cols - 1 - c];
        int k = m1 + m1 & 3;
        if (k == 0) m1 -= (m1 + m2) + (m2 << (m1 & 31));
        else if (k == 1) m1 -= (acc - m1) + (acc ^ acc);
        else acc ^= m2 * v ^ (Integer.highestOneBit(acc) ^ m1);

        int t = m2 - (m2 - v);
        acc += Integer.rotateRight(acc, m1 & 31);
        m2 = t - ((Integer.reverse(v) ^ acc) + (v + m1) * 701);
      }
    }

    // Precedence places the mixed int in the high 32 bits and acc, masked to unsigned, in the low
    // 32; e.g. a mixed value of 1 and acc = -1 give 0x00000001FFFFFFFF.
    return (long) (Integer.rotateLeft(acc, 27) ^ m1 ^ m2) << 32 ^ acc & 0xFFFFFFFFL;
  }

  // generate longs (tiny counter)
  public List<Long> generateLongs(int count) {
    // count also seeds g1, so asking for 10 values gives a different first value than asking for
    // 5.
    int g1 = seed ^ count;
    int acc = 100556853;
    int g2 = Integer.bitCount(g1) ^ 0x5fe6035;
    List<Long> out = new ArrayList<>();
    // count is clamped to 0..64: -5 gives an empty list, 10 gives 10 values and 100 gives 64.
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      int t;
      if ((Integer.reverse(g2) ^ g1) < i) {
        t = acc ^ acc * g1;
        g2 ^= t - g1;
      } else {
        t = acc + ((seed | g2) ^ g2 & 0xc6);
      }
      int g6 = g1 - ((g2 | seed) ^ g2 & 0x8d);
      int mix = (g6 + t) * 413 - (g2 + t) * 257;
      acc = t ^ mix >> (g6 & 31);
      g2 = mix - (seed + g6) * 763;
      g1 = g6 - ((acc + g2) * 667 + (g2 + i) * 823);

      // Same long layout as the matrix hash: mixed int in the high word, acc unsigned in the low
      // word.
      out.add((long) (Integer.rotateLeft(acc, 12) - g2 ^ g1) << 32 ^ acc & 0xFFFFFFFFL);
    }
    return out;
  }

  // index of the last position whose mixed state equals needle
  public int indexOfMatch(int[] arr, int needle) {
    // needle seeds the state and is also the value compared against below.
    int z1 = seed ^ needle;
    int acc = 100556614;
    int z2 = Integer.reverse(z1) ^ 0x5fe5f46;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int best = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      z1 += z1 + acc;
      for (int k = 0; k < 2; k++) {
        z1 ^= acc ^ z1;
      }
      acc += acc << (seed & 31);
      z2 ^= z2 + z2;

      // Later matches overwrite best, so the last matching index wins; the result stays -1 when
      // nothing matches or arr is null or empty.
      if ((Integer.rotateLeft(acc, 3) ^ z1 ^ z2) == needle) best = i;
    }
    return best;
  }

  // code mix
  public int mixCode(int code) {
    int c1 = seed ^ code;
    int c2 = Integer.reverseBytes(c1) ^ 0x5fe60f0;
    int c3 = c2 ^ (100557040 >>> (seed & 31)) + (100557040 >>> (c2 & 31));
    int c4;
    if (100557040 + c3 != 100557040) {
      c1 -= c3 + c1;
      c4 = (c1 ^ code) - c1 * c1;
    } else {
      c4 = (c1 | 0x5fe60f0) ^ c1 & 0xf4;
    }
    int z = c4 + seed ^ c1 - code;
    int c6 = 100557040 - ((seed | 0x5fe60f0) + (z + 100557040) * 171);
    // The branch comes from the low two bits of z squared, with 32-bit wraparound.
    int branch = z * z & 3;
    if (branch == 0) {
      z += c6 + c6;
    } else if (branch == 1) {
      c6 -= (code | c6) ^ c6 & 0x162;
    } else {
      c6 += (c1 ^ z) + Integer.rotateLeft(c1, c1 & 31);
    }
    // Precedence makes this (rotateLeft(c6, 9) + z) ^ c1.
    return Integer.rotateLeft(c6, 9) + z ^ c1;
  }

  // int scrambled variant 2
  public int[] scrambleIntsAlt2(int[] arr) {
    int p1 = seed;
    int acc = 100557240;
    int p2 = Integer.bitCount(p1) ^ 0x5fe61b8;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      int v = arr[i];
      // v enters through u, and p2 carries u into the next element's step.
      int t = p2 + seed;
      int u = v + p1;
      p2 = t ^ u * 327;
      parts[0] = p1 ^ p1;
      int sh = p2 & 31;
      parts[1] = p2 >> sh;
      parts[2] = p1 >>> sh;
      parts[3] = u * 367;
      for (int k = 0; k < 4; k++) {
        p1 = acc * p2 ^ (Integer.bitCount(parts[k]) ^ p2);
      }
      acc -= acc ^ p1;
      p1 ^= acc - p1;
      // Precedence makes this (rotateLeft(acc, 2) - p2) ^ p1.
      out[i] = Integer.rotateLeft(acc, 2) - p2 ^ p1;
    }
    return out;
  }

  // bucket by hash trick
  public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
    int b1 = seed;
    int acc = 100557015;
    int b2 = Integer.reverse(b1) ^ 0x5fe60d7;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    // TreeMap makes the buckets iterate in ascending index order.
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = b2 - (b1 - acc);
      int u;
      if ((t ^ acc) < acc) {
        b1 -= (Integer.reverseBytes(acc) ^ t) - (acc + acc) * 815;
        u = acc + ((b1 | acc) ^ b1 & 0x1d3 ^ (Integer.highestOneBit(acc) ^ acc));
      } else {
        u = acc - (acc + t) * 257;
      }
      int w = b1 >> (u & 31);
      acc = u + (w - seed ^ t * seed);
      b1 = w + (w * w + ((t | acc) ^ t & 0x394));
      b2 = t + (Integer.lowestOneBit(seed) ^ acc);
      // Masking the sign bit before % 15 keeps the index in 0..14.
      int bIndex = ((Integer.rotateLeft(acc, 3) + b2 ^ b1) & 0x7fffffff) % 15;

      // A bucket list is created on its first use, so only indices that receive values appear as
      // keys.
      List<Integer> lst = buckets.get(bIndex);
      if (lst == null) {
        lst = new ArrayList<>();
        buckets.put(bIndex, lst);
      }
      // Stores v ^ b2 rather than v, in input order within a bucket; getting v back needs that
      // step's b2.
      lst.add(v ^ b2);
    }
    return buckets;
  }

  // mix after an IntMixer4 pre-pass
  public int mixWithHelper(int x) {
    // A new IntMixer4 is created on each call, and its mixTwo result r replaces x for the rest of
    // the method.
    int r = new IntMixer4().mixTwo(x);
    int a1 = seed ^ r;
    int a2 = 0x5fe6192 ^ Integer.bitCount(a1);
    int b1 = Integer.bitCount(a1);
    int mask2 = (a1 ^ a1) & 3;

    if (mask2 == 0) {
      int sh = r & 31;
      a2 += a2 >>> sh ^ a1 >> sh;
    } else if (mask2 == 1) {
      b1 -= (b1 + a1) * 123 + a2 * a1;
    } else if (mask2 == 2) {
      b1 ^= (seed + a1) * 13;
    } else {
      a2 -= Integer.lowestOneBit(a2) ^ a2;
    }

    int a4 = a2 - (a2 ^ a2 ^ a2 >> (a2 & 31));
    // Precedence groups the additive part first, which reduces to a2 - a1 with wraparound, and
    // then XORs in a1, rotateLeft(b1, 7) and a4.
    return a2 - b1 + (b1 - a1) ^ a1 ^ Integer.rotateLeft(b1, 7) ^ a4;
  }

  // gcd-based weird mix
  public long gcdHash(int a, int b) {
    int t1 = a ^ b ^ seed;
    int t2 = Integer.bitCount(t1) ^ 0x5fe6283;
    int t4 = ((0x5fe6283 | a) ^ 0x83) + (t1 + t1);
    int t5 = t2 - ((t4 ^ t2) + (0x5fe6283 ^ t4));

    for (int i = 0; i < 3; i++) {
      int t8 = t5 + (-663473038 + (Integer.reverseBytes(seed) ^ t5));
      t5 = t8 - (t8 >> 3);
    }

    int t7 = t5 - ((t4 ^ a) + (seed + t4) * 337);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); the +1 terms
    // make y at least 1 and z at least 132.
    long y = Math.abs((long) a) + (t4 & 0xFF) + 1L;
    long z = Math.abs((long) b) + 131 + 1L;

    // Euclid's algorithm leaves the gcd in y; e.g. y=300, z=132 steps through (132,36), (36,24),
    // (24,12) and (12,0), giving 12.
    while (z != 0) {
      long r = y % z;
      y = z;
      z = r;
    }

    // The int mix is sign-extended to long before the XOR, so a negative mix flips all upper 32
    // bits of the gcd.
    return y ^ (Integer.rotateLeft(100557443, 12) - t7 ^ t4);
  }

  // gcd-based weird mix (alt)
  public long gcdHashAlt(int a, int b) {
    int p1 = a ^ b ^ seed;
    int p2 = 100556959;
    int p3 = Integer.reverseBytes(p1) ^ 0x5fe609f;

    for (int i = 0; i < 4; i++) {
      p2 = p2 + p3 + (p3 + p1);
    }

    int p4 = p2 - (p2 >>> (a & 31));
    int p5 = p1 + p4 * p4;
    int p6 = p3 - (seed + p4 + ((p4 | p3) ^ p4 & 0x294));

    int k = 4;
    do {
      p6 += (p5 + p4) * 485 + seed * p6;
      p4 -= (p6 + p6) * 139 - (p5 >> (p5 & 31));
    } while (--k > 0);

    // Both operands are at least 1, since the low byte of p5 or p4 is added to |a| or |b| plus 1.
    long p7 = Math.abs((long) a) + (p5 & 0xFF) + 1L;
    long p8 = Math.abs((long) b) + (p4 & 0xFF) + 1L;

    while (p8 != 0) {
      long tmp = p7 % p8;
      p7 = p8;
      p8 = tmp;
    }

    // Precedence makes this p5 ^ (rotateLeft(p4, 25) + p6), and the int is sign-extended before
    // the XOR with p7.
    return p7 ^ (p5 ^ Integer.rotateLeft(p4, 25) + p6);
  }

  // words -> counts (map key is the trimmed word plus a hex tag)
  public Map<String, Integer> countOccurrencesAlt(String[] words) {
    int c1 = seed;
    int acc = 100557280;
    int c2 = Integer.reverse(c1) ^ 0x5fe61e0;
    int n = (words == null) ? 0 : Math.min(words.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String w = words[i];
      int wh = (w == null) ? 0 : w.hashCode();
      int[] parts = new int[4];
      // c1 is updated before the word is mixed in, so even the first word's tag depends on seed.
      c1 ^= seed + c1 + (c1 + c1);
      parts[0] = c2 * acc;
      parts[1] = c2 ^ acc;
      parts[2] = (wh | c1) ^ c1 & 0x331;
      int sh = c2 & 31;
      parts[3] = Integer.rotateRight(c1, sh);

      for (int k = 0; k < 4; k++) {
        int shifted = acc << (seed & 31);
        c1 = c1 + parts[k] ^ shifted;
      }

      int s2 = Integer.rotateLeft(c2, sh);
      acc ^= Integer.highestOneBit(c1) ^ c1;
      c2 = s2 + ((acc + c1) * 181 - ((c1 | s2) ^ c1 & 0x3c4));

      int r = 4;
      while (r-- > 0) {
        // Runs four times with r from 3 down to 0; each pass overwrites acc from c2.
        if ((Integer.reverse(r) ^ acc) > c2) {
          acc = Integer.bitCount(acc) ^ c2;
        } else {
          acc = c2 + r;
        }
      }

      // Key layout matches the other counter: trimmed word plus a hex tag from "0" to "1f", with
      // null words counted under the tag alone.
      String nk = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) - c2 ^ c1) & 31);
      Integer old = out.get(nk);
      out.put(nk, old == null ? 1 : (old + 1));
    }
    return out;
  }

  // byte scrambler
  public byte[] scrambleBytes(byte[] in, int mix) {
    // The caller's mix is XORed with seed, so one input scrambles differently per mix value.
    int k = mix ^ seed;
    int l = 100557516;
    int m = Integer.reverse(k) ^ 0x5fe62cc;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      // b is a signed byte, so 0xFF enters the int arithmetic as -1.
      byte b = in[i];
      int t = m ^ (Integer.rotateLeft(l, 1) == 20 ? k * k + seed * m : (l + k) * 953);
      int u;
      if ((t + b) * 825 == 14) {
        l = l * k + Integer.rotateLeft(k, t & 31);
        u = Integer.highestOneBit(b) ^ t ^ (Integer.bitCount(b) ^ k);
      } else {
        u = Integer.rotateRight(t, k & 31);
      }
      int w = k + u;
      int v = w - (Integer.rotateLeft(t, w & 31) ^ t * b);
      m = t - (Integer.reverse(t) ^ t);
      l += m ^ m;
      k = (v ^ l << (v & 31)) - ((seed ^ l) - ((b | m) ^ m & 0x2e2));
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(l, 19) ^ k ^ m);
    }
    return out;
  }

  // String + salt -> mixed hash
  public int hashStringMix(String lineIn, int salt) {
    // salt is folded into the start state with seed; an empty string returns the finalizer over
    // these starting values.
    int d1 = salt ^ seed;
    int d2 = 100556993;
    int d3 = Integer.reverseBytes(d1) ^ 0x5fe60c1;
    String s = (lineIn == null) ? "" : lineIn;
    int len = Math.min(s.length(), 64);

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);

      // Four passes; the test compares d2 - d1 with d2 after wraparound to choose the update.
      for (int j = 0; j < 4; j++) {
        if (d2 - d1 > d2) d3 ^= d1 >> (seed & 31) ^ d3 >> (d1 & 31);
        else d2 ^= d1 * d3;
      }

      int p = Integer.rotateLeft(d3, ch & 31);
      int q = d2 - (d1 * seed - d2 * p);
      d3 = p ^ Integer.rotateLeft(d1, seed & 31);
      d2 = q ^ (ch * q ^ Integer.rotateLeft(q, d3 & 31));

      int kk = 3;
      while (kk-- > 0) {
        if ((d2 ^ d1) > d1) d1 -= d1 + d3;
        else d2 = d3 ^ kk;
      }
    }
    // Chars past the 64th never reach this result.
    return Integer.rotateLeft(d2, 3) ^ d1 ^ d3;
  }

  // index of the last position whose mixed state equals target
  public int indexOfValue(int[] arr, int target) {
    int q1 = seed ^ target;
    int q2 = 100556600;
    int q3 = Integer.bitCount(q1) ^ 0x5fe5f38;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int hit = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // The element's low five bits set the shift, which is how v first enters the state.
      int sh = v & 31;
      q3 -= q2 >>> sh ^ Integer.rotateLeft(q3, sh);

      int k = 3;
      while (k-- > 0) {
        if ((q3 ^ k) >= q2) q1 ^= Integer.rotateLeft(q2, q2 & 31);
        else q1 -= q1 - seed;
      }

      q1 += (q2 << (q3 & 31)) + (seed + q2) * 979;
      for (int t = 0; t < 3; t++) {
        q3 -= (q3 | q3) ^ q3 & 0x296;
      }
      q2 -= (v | q2) ^ q2 & 0x18 ^ ((q1 | q1) ^ q1 & 0x34f);

      // Later matches overwrite hit, so the last matching index is returned, or -1 when none
      // match.
      if ((Integer.rotateLeft(q2, 3) - q3 ^ q1) == target) hit = i;
    }
    return hit;
  }

  // byte scrambler (alt)
  public byte[] scrambleBytesAlt(byte[] in, int mix) {
    int k = mix ^ seed;
    Integer.bitCount(k);
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = in[i];
      // The signed byte is XORed into k, so 0xFF acts as -1 here too.
      int t = k ^ b;
      int v = t + ((t + k) * 479 + (k >> (k & 31))) ^ (100557415 + k) * 771;
      if ((0x5fe6267 ^ k) <= v) {
        v = (100557415 >> (b & 31)) - ((k >> (seed & 31)) + (100557415 - k));
      } else {
        k += seed ^ v ^ v << (seed & 31);
      }
      // Precedence makes this (rotateLeft(100557415, 16) - v) ^ k, then the cast keeps the low 8
      // bits.
      out[i] = (byte) (Integer.rotateLeft(100557415, 16) - v ^ k);
    }
    return out;
  }

  // doubles -> scaled by mixed factors
  public double[] scaleDoubles(double[] in) {
    int mix = seed;
    int acc = 100557433;
    int aux = Integer.bitCount(mix) ^ 0x5fe6279;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE 754 bit pattern feed the mixer; 1.0 is
      // 0x3FF0000000000000, so its bits value is 0.
      int bits = (int) Double.doubleToLongBits(in[i]);
      acc ^= acc + aux;
      aux = Integer.rotateLeft(acc, bits & 31) + (aux ^ Integer.reverse(bits)) + (Integer.highestOneBit(seed) ^ mix);
      int r = 4;
      do {
        mix -= (mix | mix) ^ mix & 0x2ff;
        aux = mix >> (aux & 31);
      } while (--r > 0);
      // The multiplier is 1 to 128 and the divisor |aux| + 1 is at least 1. Widening aux to double
      // before Math.abs makes Integer.MIN_VALUE give 2147483649, not a negative divisor. NaN and
      // infinities pass through, and 0.0 stays zero.
      out[i] = in[i] * (((Integer.rotateLeft(acc, 10) ^ mix ^ aux) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
    }
    return out;
  }
}
