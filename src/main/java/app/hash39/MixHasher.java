/*
 * Deterministic scrambling helpers that turn primitive arrays, strings, int pairs and string maps
 * into derived values: rescaled doubles, packed 64-bit digests, printable strings, bytes, counters
 * and hash-keyed buckets. Each method seeds a few local int registers from the public state field
 * plus its own constants, runs fixed arithmetic rounds per element, and builds a new result
 * without assigning any field of this class. Arrays stop at 32 elements, strings and sequences at
 * 64 items, matrices at 16 by 16, and null inputs behave as empty. Because state is only read,
 * results depend on the arguments and on whatever state holds at call time.
 */
package app.hash39;

import app.hash27.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher: deterministic integer mixing helpers over primitive arrays,
 * strings and maps. Every method reads the current {@link #state} and has
 * no side effects; inputs are truncated to a fixed maximum length.
 */
public final class MixHasher {
  /**
   * Final, so it is assigned exactly once, in the constructor.
   */
  public final long salt;
  /**
   * Public and mutable. Every method copies it into locals and several re-read it inside their
   * rounds. No method here assigns it, so callers control it. Set it before a call and leave it
   * unchanged until the call returns, because a mid-call change would mix two seeds into one
   * result.
   */
  public int state = 137935;

  /**
   * Only salt is assigned here. state keeps its field initializer, so every new instance starts
   * from the same seed.
   */
  public MixHasher() {
    salt = 127043646L;
  }

  /**
   * Rescales the first 32 values. Each output is the input times a factor from 1 to 128, divided
   * by |u| + 1. The registers s, t and u carry from one element to the next, so an output also
   * depends on every earlier element. A null or empty array yields an empty array.
   */
  public double[] mixDoubles(double[] in) {
    int s = this.state;
    int t = 127043928;
    int u = Integer.reverse(s) ^ 0x7928958;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE bit pattern survive the cast. So 1.0 (0x3FF0000000000000)
      // and 2.0 both give bits = 0 and differ only through in[i] in the final product.
      int bits = (int) Double.doubleToLongBits(in[i]);
      int p = u - (s - t - (s - s));
      t -= Integer.reverseBytes(bits) ^ s;
      int q = p ^ (p ^ t);
      // & binds tighter than ^, so (s | s) ^ s & 0x1a6 is s ^ (s & 0x1a6), which is s with the
      // 0x1a6 bits cleared.
      u = q - ((s ^ q) + ((s | s) ^ s & 0x1a6));
      // The shift binds tighter than <, so s shifted right by its own low five bits is compared,
      // signed, with the element's bits. The result decides whether s is rebuilt from state and u
      // or from the element's bit pattern.
      if (s >> (s & 0x1f) < bits) {
        s -= (s + s) * 759 - (state + u) * 485;
        u -= (s + u) * 413 - ((u | u) ^ u & 0x292);
      } else {
        int r = Integer.bitCount(bits) ^ t;
        s ^= Integer.reverse(bits) ^ s ^ r;
      }
      // The mask keeps seven bits, so the multiplier runs from 1.0 to 128.0. u is cast to double
      // before abs, so Integer.MIN_VALUE becomes 2147483648.0 rather than the negative int that
      // Math.abs would return. Example: a masked value of 0x7f with u = 0 gives in[i] * 128.
      out[i] = in[i] * (((Integer.rotateLeft(t, 10) + u ^ s) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long built from the final registers. The inner loop stirs t
   * three times per element with state and u.
   */
  public long hashLongs(long[] in) {
    int s = this.state;
    int t = 127043740;
    int u = Integer.bitCount(s) ^ 0x792889c;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long value = in[i];
      int rot = Integer.rotateRight(t, s & 0x1f);
      int shift = t & 0x1f;
      u -= s >> shift ^ rot;
      int p = u - t;
      Integer.bitCount(t);
      Integer.rotateRight(t, shift);
      for (int j = 0; j < 3; j++) {
        t += (state + u) * 481 ^ u - t;
      }
      s = p + t;
    }
    // Shift binds tighter than ^, and & tighter than ^, so this is (high << 32) ^ (t &
    // 0xffffffffL). The high word is rotl(t, 1) ^ s ^ u and the low word is t read as unsigned.
    // For t = -1 the mask gives 0x00000000ffffffff. Without it, sign extension would flip all 32
    // high bits.
    return (long) (Integer.rotateLeft(t, 1) ^ s ^ u) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Same rescaling rule as mixDoubles, except the divisor is |t| + 1. Each element's low bits
   * choose a shift and a four-way branch. Three parts built per element are then summed into p,
   * with q as the weight.
   */
  public double[] foldDoubles(double[] in) {
    int s = this.state;
    int t = 0x79289cd ^ Integer.reverse(s);
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int[] parts = new int[3];
      int bits = (int) Double.doubleToLongBits(in[i]);
      // The low five bits of the element give a shift of 0..31, which stays within int width.
      int shift = bits & 0x1f;
      s ^= (s ^ bits) - (t >> shift);
      int p = (Integer.rotateLeft(t, shift) ^ s + t) - (s - t + s * t);
      int q = p - t + state * s;
      int shift2 = q & 0x1f;
      parts[0] = Integer.rotateRight(q, shift2);
      parts[1] = p ^ q;
      parts[2] = s >>> shift2;
      // Accumulates parts[j] * q into p with wrapping int arithmetic.
      for (int j = 0; j < 3; j++) {
        p += parts[j] * q;
      }
      // Two low bits of reverse(bits) ^ s choose which register this element perturbs.
      int branch = (Integer.reverse(bits) ^ s) & 3;
      if (branch == 0) {
        s ^= p >> (s & 0x1f);
      } else if (branch == 1) {
        q ^= (p >>> shift2) + ((s | q) ^ s & 0x162);
      } else if (branch == 2) {
        p ^= Integer.highestOneBit(bits) ^ s;
      } else if (branch == 3) {
        p += (q >> shift) + Integer.rotateRight(p, shift2);
      } else {
        q += s - q + (q ^ q);
      }
      // t carries into the next element and also sets this element's divisor.
      t = q - (q - state ^ s * state);
      out[i] = in[i] * (((Integer.rotateLeft(p, 2) ^ s ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return out;
  }

  /**
   * a and b enter only through x = a ^ b ^ state. Swapping them therefore gives the same result,
   * and equal arguments cancel to x = state, so combineInts(7, 7) equals combineInts(0, 0).
   */
  public int combineInts(int a, int b) {
    int x = a ^ b ^ this.state;
    int t = Integer.reverse(x) ^ 0x7928bc2;
    int u = 127044546 - (Integer.reverseBytes(127044546) ^ t);
    int s = this.state;
    int r = x - ((s + x) * 345 ^ x - s);
    for (int i = 0; i < 4; i++) {
      // (u + t) * 821 may overflow, so the comparison uses the wrapped product. Each of the four
      // rounds either grows r or replaces t with u * r.
      if ((u + t) * 821 >= u) {
        r += (t + t) * 379;
      } else {
        t = u * r;
      }
    }
    // + binds tighter than ^, so the result is r ^ (((r | u) ^ (r & 0x10c)) + (t >> (u & 0x1f))) ^
    // (rotl(u, 13) + t).
    return r ^ ((r | u) ^ r & 0x10c) + (t >> (u & 0x1f)) ^ Integer.rotateLeft(u, 13) + t;
  }

  /**
   * Rescales the first 32 values with a factor from 1 to 128 over |t| + 1. The factor sequence
   * advances through p, s and t each element, with four conditional rounds on s.
   */
  public double[] scaleDoubles(double[] in) {
    int s = this.state;
    int t = Integer.reverseBytes(s) ^ 0x7928ba5;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(in[i]);
      int p = t ^ Integer.rotateLeft(127044517, t & 0x1f);
      for (int j = 0; j < 4; j++) {
        if ((s ^ 0x7928ba5) < s) {
          s -= ((0x7928ba5 | s) ^ 0x185) - ((p | s) ^ p & 0x37f);
        } else {
          s = 127044517 >> (s & 0x1f) ^ p - p;
        }
      }
      int q = p - (p << 5);
      t = q + (127044517 * q + (s - state));
      // The divisor is |t| + 1, with t cast to double first so that Integer.MIN_VALUE stays
      // positive.
      out[i] = in[i] * (((Integer.rotateLeft(127044517, 16) - t ^ s) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return out;
  }

  /**
   * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and anything
   * above 64 gives 64 items. count also seeds x through state ^ count, so changing it alters every
   * element, not only the length.
   */
  public List<Long> longSequence(int count) {
    int x = state ^ count;
    int t = 127043687;
    int u = Integer.reverseBytes(x) ^ 0x7928867;
    List<Long> out = new ArrayList<>();
    int lim = Math.min(64, Math.max(0, count));
    for (int i = 0; i < lim; i++) {
      // back runs from lim - 1 down to 0. For count = 3 it takes 2, 1, 0, so the first element
      // sees the largest offset.
      int back = lim - 1 - i;
      int shift = t & 0x1f;
      int p = x - (u - back ^ Integer.rotateLeft(u, shift));
      t ^= Integer.rotateLeft(u, shift) + ((state | u) ^ u & 0x3be);
      for (int j = 0; j < 4; j++) {
        if (Integer.rotateRight(p, u & 0x1f) > u) {
          t = state * p;
        } else {
          t += Integer.bitCount(p) ^ p ^ (Integer.reverseBytes(t) ^ p);
        }
      }
      int q = p ^ t + back + u * u;
      for (int j = 0; j < 1; j++) {
        u -= Integer.rotateRight(q, back & 0x1f) ^ (state ^ q);
        q ^= Integer.rotateLeft(q, u & 0x1f) - (u - q);
      }
      // x is re-seeded from state and the new u for the next element, discarding its previous
      // value.
      x = state ^ u;
      // The high word is (rotl(t, 3) - u) ^ x and the low word is t as unsigned. These are packed
      // as in hashLongs.
      out.add(Long.valueOf((long) (Integer.rotateLeft(t, 3) - u ^ x) << 32 ^ t & 0xffffffffL));
    }
    return out;
  }

  /**
   * Maps the first 64 characters, taken last to first, to a string of the same length. For "abc"
   * the loop visits c, b, a, so output position 0 is derived from the last input character. A null
   * string gives an empty string.
   */
  public String mixString(String in) {
    int s = this.state;
    int t = 127044113;
    int u = Integer.reverseBytes(s) ^ 0x7928a11;
    String src = (in == null) ? "" : in;
    int n = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      for (int k = 0; k < 3; k++) {
        if ((Integer.bitCount(u) ^ s) <= u) {
          s += (Integer.highestOneBit(c) ^ t) + ((t | t) ^ t & 0x26b);
        } else {
          t ^= Integer.lowestOneBit(k) ^ s;
        }
      }
      int p = u + ((u ^ state) + (u - state));
      int q = t + ((p >>> (p & 0x1f)) - (t ^ s));
      int r = q ^ (Integer.lowestOneBit(p) ^ q) - q * c;
      int w;
      // r is reshaped from s only when the wrapped product (state + r) * 213 equals r exactly.
      // Otherwise w is p + r, because p ^ p is zero.
      if ((state + r) * 213 == r) {
        r ^= Integer.highestOneBit(s) ^ s;
        w = s + r;
      } else {
        w = p + r + (p ^ p);
      }
      int v = p + w;
      u = v - (v * c ^ (v + c) * 67);
      t = Integer.highestOneBit(r) ^ s ^ (c + s) * 377;
      // & 0x3f keeps 0..63 and + 32 moves it to 32..95 (space through underscore in ASCII), so no
      // output character is a control character.
      sb.append((char) (((Integer.rotateLeft(t, 1) + u ^ s) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * a and b first fold into x = b ^ a ^ state. a also enters u and the final shift distance on its
   * own, so unlike combineInts, swapping the arguments generally changes the result.
   */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ state;
    int t = Integer.bitCount(x) ^ 0x79288cc;
    int u = 127043788 + (((x | a) ^ x & 0xd6) + (t ^ a));
    for (int i = 0; i < 2; i++) {
      u = (u & 0x33b ^ (u | x)) + (t + x) * 81;
      t -= u - state - u * t;
    }
    int r = x - (t >>> (a & 0x1f) ^ t * x);
    // + binds tighter than ^, so this is (t + r) ^ r ^ (rotl(u, 18) + t).
    return t + r ^ r ^ Integer.rotateLeft(u, 18) + t;
  }

  /**
   * Copies each entry into a new LinkedHashMap in the input's iteration order. The new key is
   * prefix + key + hex tag. Values pass through String.valueOf, so a null value or key is stored
   * as the text "null". A null map returns an empty map, and a null prefix adds nothing.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int s = this.state;
    int t = 127044372;
    int u = Integer.reverse(s) ^ 0x7928b14;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String p = (prefix == null) ? "" : prefix;
    // The hex tag is computed from registers carried across entries, so it depends on the entry's
    // position in the iteration order.
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int m = t | u;
      int k = t - ((t & 0x161 ^ m) + (m ^ t & 0x22));
      int branch = ((k | k) ^ k & 0x17c) & 3;
      if (branch == 0) {
        k ^= (u << (state & 0x1f)) + (state + k);
      } else if (branch == 1) {
        s += Integer.lowestOneBit(u) ^ k;
      } else if (branch == 2) {
        s ^= s * s - (Integer.lowestOneBit(s) ^ k);
      } else {
        k = Integer.rotateLeft(u, state & 0x1f);
      }
      int w = u + ((u >> (u & 0x1f)) - (u >> (k & 0x1f)));
      u = w - s * w;
      t = k ^ Integer.highestOneBit(k);
      // Integer.toHexString prints the unsigned value without leading zeros, e.g. -1 gives
      // "ffffffff". If two entries compose the same key, put keeps the first entry's position and
      // the later value.
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(t, 23) - u ^ s), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes one int with state through one conditional adjustment and one four-way branch. The
   * result is (rotl(r - m - (x + r) * 353, 6) + u) ^ r.
   */
  public int mixInt(int x) {
    int v = state ^ x;
    int w = Integer.reverse(v) ^ 0x7928a79;
    int t;
    // Xoring with highestOneBit clears v's top set bit, so this arm runs only when the remaining
    // bits equal 12. For v = 28 (0b11100), clearing 16 leaves 12 and the arm runs. For v = 12,
    // clearing 8 leaves 4 and it does not.
    if ((Integer.highestOneBit(v) ^ v) == 12) {
      t = w - (127044217 + x);
      v -= Integer.lowestOneBit(t) ^ t;
    } else {
      t = w - (w ^ v);
    }
    int u = t + (Integer.highestOneBit(state) ^ t ^ (127044217 + v) * 741);
    int r = v ^ 127044217 - state - (127044217 >>> (v & 0x1f));
    int shift = r & 0x1f;
    int m = 127044217 + (r * x - Integer.rotateLeft(u, shift));
    // The two low bits of reverse(state) ^ r pick which of m, u or r gets a final adjustment.
    int branch = (Integer.reverse(state) ^ r) & 3;
    if (branch == 0) {
      u ^= state * m ^ (Integer.reverseBytes(u) ^ r);
    } else if (branch == 1) {
      m -= m - m + (u - state);
    } else if (branch == 2) {
      r -= Integer.rotateRight(r, shift) - (state + r) * 397;
    } else {
      m += m >>> (u & 0x1f);
    }
    return Integer.rotateLeft(r - m - (x + r) * 353, 6) + u ^ r;
  }

  /**
   * Rescales the first 32 values by a factor from 1 to 128 over |u| + 1. p, t, u and s carry from
   * element to element.
   */
  public double[] weighDoubles(double[] in) {
    int s = this.state;
    int t = 127043962;
    int u = Integer.reverse(s) ^ 0x792897a;
    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[lim];
    for (int i = 0; i < lim; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      int p = s + (u + u) * 941;
      u -= p * u;
      // The comparison uses the wrapped product (state + u) * 981. It chooses between folding the
      // element's bits into p and rotating p into u.
      if ((state + u) * 981 > t) {
        p = p - bits + t * u;
        t = u ^ p;
      } else {
        u = Integer.rotateLeft(p, t & 0x1f) - (u ^ t);
      }
      // s becomes 2p + u with wraparound. The trailing (u - u) adds zero.
      s = p + (u + p) + (u - u);
      out[i] = in[i] * (((Integer.rotateLeft(t, 16) - u ^ s) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
    }
    return out;
  }

  /**
   * Produces min(64, max(0, count)) longs seeded by state ^ count. x, t and u evolve across
   * elements, so each element depends on all earlier rounds.
   */
  public List<Long> generateLongs(int count) {
    int x = state ^ count;
    int t = 127044222;
    int u = Integer.bitCount(x) ^ 0x7928a7e;
    List<Long> out = new ArrayList<>();
    int lim = Math.min(64, Math.max(0, count));
    for (int i = 0; i < lim; i++) {
      u = u * x + Integer.rotateLeft(t, t & 0x1f);
      int p = t + (t - u ^ Integer.rotateRight(t, state & 0x1f));
      // If the wrapped sum u + x is at most 13, which includes every negative sum, p becomes u
      // squared and x keeps its value. Otherwise x absorbs p and u.
      if (u + x <= 13) {
        p = u * u;
      } else {
        x ^= (x | p) ^ x & 0x37d ^ (u + p) * 69;
      }
      t = p + (Integer.rotateRight(x, x & 0x1f) - (p >> (u & 0x1f)));
      // The high word is (rotl(t, 26) - u) ^ x and the low word is t as unsigned.
      out.add(Long.valueOf((long) (Integer.rotateLeft(t, 26) - u ^ x) << 32 ^ t & 0xffffffffL));
    }
    return out;
  }

  /**
   * Counts the first 32 tokens under keys made of the trimmed token plus a hex tag, in first-seen
   * order. The tag comes from registers that advance per token and absorb the token's hash, so one
   * token at two positions may land under different keys.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int s = this.state;
    int t = 127044402;
    int u = Integer.reverse(s) ^ 0x7928b32;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String tok = tokens[i];
      // A null token contributes hash 0 instead of calling hashCode, and its key is the tag alone.
      int h = (tok == null) ? 0 : tok.hashCode();
      int zero = u - u;
      t ^= zero - ((u | state) ^ u & 0x3a);
      int p = s ^ s - state - t * t;
      s = p ^ (u >>> (p & 0x1f)) + t * u;
      u -= u - h ^ (Integer.reverse(s) ^ u);
      for (int j = 0; j < 3; j++) {
        s += t * u;
      }
      int k = 2;
      // The decrement happens before the test, so the body runs twice, with k = 2 and then k = 1.
      do {
        if (u - state == k) {
          u ^= Integer.reverseBytes(state) ^ t;
        } else {
          s += (s + s) * 187 + (Integer.lowestOneBit(k) ^ t);
        }
      } while (--k > 0);
      // & 0x1f limits the tag to 0..31, so one or two lowercase hex digits are appended; 26 gives
      // "1a". trim removes only leading and trailing whitespace, so " a" and "a" share the same
      // prefix.
      String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(t, 8) ^ s ^ u) & 0x1f);
      Integer prev = m.get(key);
      // A key seen for the first time starts at 1, and each repeat adds 1.
      m.put(key, (prev == null ? 1 : prev + 1));
    }
    return m;
  }

  /**
   * Subtraction binds tighter than &, so the arm is chosen by (1218904687 - state) & 3. It depends
   * only on state, so a given state always takes the same arm whatever a and b are.
   */
  public int mergeInts(int a, int b) {
    int x = b ^ a ^ this.state;
    int t = Integer.reverse(x) ^ 0x7928c05;
    int u = t ^ x + t - (127044613 << (a & 0x1f));
    int s = this.state;
    int branch = 1218904687 - s & 3;
    if (branch == 0) {
      x = Integer.rotateLeft(1218904687, x & 0x1f);
    } else if (branch == 1) {
      x += s + 1218904687;
    } else if (branch == 2) {
      x -= Integer.rotateRight(x, 15) ^ this.state * u;
    } else if (branch == 3) {
      u = (x + 1218904687) * 7;
    } else {
      u -= 1218904687 - a + u * x;
    }
    // The result is (rotl(reverseBytes(1218904687) ^ u, 8) - u) ^ x.
    return Integer.rotateLeft(Integer.reverseBytes(1218904687) ^ u, 8) - u ^ x;
  }

  /**
   * Walks the first 32 values from last to first and files each as v ^ u under a key 0..15. Keys
   * appear in the order first hit. Each list keeps processing order, so the 32nd (or final)
   * element is listed first.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] in) {
    int s = this.state;
    int t = 127043922;
    int u = Integer.reverse(s) ^ 0x7928952;
    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < lim; i++) {
      int v = in[lim - 1 - i];
      int k = 4;
      // Runs four times (k = 4 down to 1), mixing t and s with state before the value is used.
      do {
        t ^= state * s;
        s += s ^ t;
      } while (--k > 0);
      u = (u & 0x394 ^ (u | u)) - ((t | v) ^ t & 0x3b3) ^ t + s;
      t = u >>> (u & 0x1f);
      // Clearing the sign bit before % 16 keeps the key non-negative. A raw -5 masks to
      // 2147483643, which gives key 11. Without the mask, -5 % 16 would be -5.
      int bucket = ((Integer.rotateLeft(t, 16) + u ^ s) & 0x7fffffff) % 16;
      List<Integer> lst = map.get(bucket);
      // The list is created and registered on the first hit for a bucket. Later hits append to it.
      if (lst == null) { lst = new ArrayList<>(); map.put(bucket, lst); }
      lst.add(Integer.valueOf(v ^ u));
    }
    return map;
  }

  /**
   * Folds up to 32 longs into one packed long. Each value's halves are xored first, and the
   * registers t, s and u carry between elements.
   */
  public long foldLongs(long[] in) {
    int s = this.state;
    int t = 127043880;
    int u = Integer.bitCount(s) ^ 0x7928928;
    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < lim; i++) {
      int[] arr = new int[4];
      long value = in[i];
      // x is the low half xor the high half. For 0x0000000100000002 it is 1 ^ 2 = 3, and swapping
      // the two halves gives the same x.
      int x = (int) (value ^ value >>> 32);
      int p = s * x - (t - x);
      int shift = p & 0x1f;
      int q = t + (u >>> shift);
      arr[0] = Integer.rotateRight(u, shift);
      arr[1] = q ^ p;
      arr[2] = Integer.rotateLeft(q, u & 0x1f);
      arr[3] = (q + p) * 285;
      for (int k = 0; k < 4; k++) {
        p += Integer.highestOneBit(arr[k]) ^ u;
      }
      // A signed comparison: a negative xor never exceeds 24, so q keeps its value.
      if ((Integer.lowestOneBit(q) ^ p) > 24) {
        q += p * state;
      }
      t = q - (q + q) * 943;
      s = u ^ x;
    }
    return (long) (Integer.rotateLeft(t, 11) + u ^ s) << 32 ^ t & 0xffffffffL;
  }

  /**
   * out[i] is the sum of the first i + 1 packed values, so the array holds prefix sums. Long
   * addition wraps on overflow instead of throwing.
   */
  public long[] cumulativeLongs(int[] in) {
    int s = this.state;
    int t = 127044190;
    int u = Integer.reverseBytes(s) ^ 0x7928a5e;
    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[lim];
    long running = 0L;
    for (int i = 0; i < lim; i++) {
      int x = in[i];
      t -= u ^ s;
      int p = u - ((state + t) * 481 - (u - t));
      u = p - (p - x);
      for (int j = 0; j < 3; j++) {
        u = (state | s) ^ s & 0x2bb;
        t -= u - s - (t ^ s);
      }
      s -= state ^ t ^ t * s;
      // The packed term is ((rotl(t, 7) - u) ^ s) << 32 xor t as unsigned, then added to running.
      running += (long) (Integer.rotateLeft(t, 7) - u ^ s) << 32 ^ t & 0xffffffffL;
      out[i] = running;
    }
    return out;
  }

  /**
   * Tallies the first 64 characters, last to first, into 11 counters. Each character adds (u & 3)
   * + 1, which is 1 to 4, so the counters sum to between n and 4n. Null or empty text gives eleven
   * zeros.
   */
  public int[] countCharBuckets(String text) {
    int s = this.state;
    int t = 127044607;
    int u = Integer.reverseBytes(s) ^ 0x7928bff;
    String src = (text == null) ? "" : text;
    int n = Math.min(src.length(), 64);
    int[] buckets = new int[11];
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      int shift = c & 0x1f;
      int p = u ^ (s >>> shift ^ (u + c) * 963);
      u = p + (p ^ c);
      int q = t ^ (t + state ^ t + t);
      t = q + ((q + state) * 663 - (u + q));
      // + binds tighter than &, so the arm is (t + c) & 3.
      int branch = t + c & 3;
      if (branch == 0) {
        t ^= s ^ u;
      } else if (branch == 1) {
        s = (s + s) * 397 - Integer.rotateRight(t, shift);
      } else if (branch == 2) {
        t += u * s + (state + u) * 509;
      } else if (branch == 3) {
        // A NUL character (c = 0) sets s to zero here.
        s *= c;
      } else {
        u ^= s ^ u;
      }
      for (int j = 0; j < 4; j++) {
        t -= (state + t) * 491 + ((u | u) ^ u & 0x62);
      }
      // Masking the sign bit and taking % 11 keeps the index within 0..10.
      buckets[((Integer.rotateLeft(t, 28) - u ^ s) & 0x7fffffff) % 11] += (u & 3) + 1;
    }
    return buckets;
  }

  /**
   * Produces one byte per input byte, for the first 32, from seed ^ state and the running
   * registers. The cast keeps only the low 8 bits of the mixed int.
   */
  public byte[] xorBytes(byte[] in, int seed) {
    int x = seed ^ state;
    int t = 127044482;
    int u = Integer.reverse(x) ^ 0x7928b82;
    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[lim];
    for (int i = 0; i < lim; i++) {
      byte b = in[i];
      int p = x ^ (t >>> (x & 0x1f)) + (x + x) * 921;
      t ^= (state + u) * 629 ^ (Integer.highestOneBit(t) ^ p);
      x = p - (Integer.rotateLeft(u, t & 0x1f) - (u >> (p & 0x1f)));
      // u ^ u is zero, so this arm runs when x is non-negative.
      if ((u ^ u) <= x) {
        t -= x ^ t;
        u = (u ^ x) - (x + t);
      } else {
        x ^= (x ^ x) - (t + t);
      }
      int k = 3;
      do {
        // b is sign-extended when promoted to int, so (byte) 0x80 ORs in 0xFFFFFF80. b & 0x1f
        // still yields a shift of 0..31. The loop runs three times.
        t = t & 0x7d ^ (t | b) ^ x >> (b & 0x1f);
        u += (t ^ x) + (t >>> (u & 0x1f));
      } while (--k > 0);
      out[i] = (byte) (Integer.rotateLeft(t, 14) - u ^ x);
    }
    return out;
  }

  /**
   * Tallies the first 64 characters, last to first, into 9 counters. Each character adds 1 to 4,
   * so the counters sum to between n and 4n.
   */
  public int[] bucketChars(String text) {
    int s = this.state;
    int t = 127044146;
    int u = Integer.bitCount(s) ^ 0x7928a32;
    String src = (text == null) ? "" : text;
    int n = Math.min(src.length(), 64);
    int[] counts = new int[9];
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      // Arms 2 and 3 share the last branch, so only three distinct updates exist.
      int branch = (Integer.highestOneBit(s) ^ t) & 3;
      if (branch == 0) {
        s = (Integer.reverseBytes(t) ^ s) - (s ^ Integer.reverseBytes(t));
      } else if (branch == 1) {
        u += c + s;
      } else {
        u ^= Integer.rotateRight(s, state & 0x1f) - (s - s);
      }
      int[] parts = new int[2];
      t ^= u + u - (s >>> (t & 0x1f));
      int d = t + t;
      u = d * 91 + (d * 501 ^ Integer.lowestOneBit(s));
      // t ^ t is 0, so parts[0] is always zero and only parts[1] varies.
      parts[0] = t ^ t;
      parts[1] = Integer.rotateRight(u, u & 0x1f);
      for (int j = 0; j < 2; j++) {
        s ^= (u + u) * 111 ^ (parts[j] + u) * 987;
      }
      counts[((Integer.rotateLeft(t, 31) ^ s ^ u) & 0x7fffffff) % 9] += (u & 3) + 1;
    }
    return counts;
  }

  /**
   * acc starts at 0 and each packed value is subtracted from it. So out[i] is minus the sum of the
   * first i + 1 values, wrapping on overflow.
   */
  public long[] accumulateLongs(int[] in) {
    int s = this.state;
    int t = 0x7928b4e ^ Integer.reverse(s);
    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[lim];
    long acc = 0L;
    for (int i = 0; i < lim; i++) {
      int v = in[i];
      int p = s * v ^ Integer.rotateRight(t, t & 0x1f);
      int r = p + ((t >>> (state & 0x1f)) - (v + p) * 819) - (Integer.bitCount(state) ^ s);
      for (int j = 0; j < 3; j++) {
        // With wrapping subtraction, t - r equals t exactly when r is 0. So r grows unless it is
        // zero, in which case t is stirred instead.
        if (t - r != t) {
          r += s + r;
        } else {
          t += (t + r) * 755;
        }
      }
      // & and << bind tighter than ^, so the term is (r as unsigned) in the low word xor (rotl(r,
      // 23) ^ s ^ t) in the high word.
      acc -= r & 0xffffffffL ^ (long) (Integer.rotateLeft(r, 23) ^ s ^ t) << 32;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Produces one byte per input byte, for the first 32, seeded by k ^ state. The input byte enters
   * through the two-round loop, and t, x and u carry to the next byte.
   */
  public byte[] scrambleBytes(byte[] arr, int k) {
    int x = k ^ state;
    int t = 127044024;
    int u = Integer.reverse(x) ^ 0x79289b8;
    int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[lim];
    for (int i = 0; i < lim; i++) {
      byte b = arr[i];
      t ^= x;
      for (int j = 0; j < 2; j++) {
        x -= t ^ b ^ (Integer.lowestOneBit(state) ^ u);
        t = Integer.rotateLeft(x, t & 0x1f);
      }
      x -= u ^ x;
      u = (x >> (t & 0x1f)) + ((x | t) ^ x & 0x83);
      // The cast keeps the low 8 bits of (rotl(t, 27) + u) ^ x.
      out[i] = (byte) (Integer.rotateLeft(t, 27) + u ^ x);
    }
    return out;
  }

  /**
   * Folds up to 32 longs, last to first, into one packed long. p is rebuilt per element, while t
   * and u carry between elements.
   */
  public long hashLongArray(long[] arr) {
    int s = this.state;
    int t = 127044092;
    int u = Integer.reverseBytes(s) ^ 0x79289fc;
    int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < lim; i++) {
      long value = arr[lim - 1 - i];
      // lo is the xor of the two 32-bit halves, so swapping a value's high and low words leaves lo
      // unchanged.
      int lo = (int) (value ^ value >>> 32);
      int p = t + ((Integer.reverseBytes(lo) ^ u) - (u << (u & 0x1f)));
      for (int j = 0; j < 3; j++) {
        // This parses as (p - (s << (s & 0x1f))) ^ (state + s). It is applied three times with the
        // same s.
        p = p - (s << (s & 0x1f)) ^ state + s;
      }
      u += lo ^ u;
      t = p - ((state | u) ^ u & 0x33a);
    }
    // The high word is (rotl(t, 14) - u) ^ s and the low word is t as unsigned.
    return (long) (Integer.rotateLeft(t, 14) - u ^ s) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Builds a new map, in input order, keyed by prefix + key + hex tag. It follows the same null
   * rules as prefixKeys. Here the key's hashCode feeds q and r, so the tag depends on the key as
   * well as on the registers carried from earlier entries.
   */
  public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
    int s = this.state;
    int t = 127044350;
    int u = Integer.bitCount(s) ^ 0x7928afe;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      // A null key becomes the text "null" before hashing, so it hashes and prefixes like that
      // four-letter string.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      u ^= Integer.reverseBytes(u) ^ s;
      int q = s + (Integer.rotateLeft(t, h & 0x1f) ^ t >>> (s & 0x1f));
      Integer.rotateRight(u, u & 0x1f);
      int r = h + u;
      for (int j = 0; j < 3; j++) {
        t = (t + t) * 957 ^ (Integer.bitCount(q) ^ u);
      }
      int w = q - (r * 769 ^ (Integer.reverse(u) ^ u));
      s = w - (state + w);
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(t, 27) ^ s ^ u), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes a seed with state into one int. Four multiply rounds on r are followed by a rare
   * equality branch that rebuilds t, or otherwise a rotation of m by state's low bits.
   */
  public int mixSeed(int seed) {
    int x = state ^ seed;
    int c = Integer.bitCount(x) ^ 0x7928a10;
    int t = c & 0xc3 ^ (c | seed) ^ (Integer.bitCount(seed) ^ 0x7928a10);
    int u = t + 127044112;
    int r = x + (u * 611 ^ x + x);
    Integer.bitCount(127044112);
    for (int i = 0; i < 4; i++) {
      r += state * r - (r ^ 0x7928a10);
    }
    int m = r + seed * r;
    // The arm runs only when 127044112 + m wraps to exactly t.
    if (127044112 + m == t) {
      int w = t + ((m | t) ^ m & 0x153 ^ u);
      t = w ^ 254088224 + (w + m) * 353;
    } else {
      m ^= m - m + Integer.rotateRight(m, state & 0x1f);
    }
    return Integer.rotateLeft(127044112, 13) ^ m ^ t;
  }

  /**
   * Splits the first 64 characters, read last to first, into consecutive chunks, and any leftover
   * tail becomes the last chunk. Joining the chunks gives the reversed prefix, so "abc" always
   * joins to "cba". Null or empty text gives an empty list.
   */
  public List<String> splitChunks(String text) {
    int t = 127044506;
    int u = Integer.reverseBytes(state) ^ 0x7928b9a;
    String src = (text == null) ? "" : text;
    int n = Math.min(src.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      u -= ((u | u) ^ u & 0x181) - (u + t) * 313;
      int p = ((u | c) ^ u & 0x8c) + ((t | u) ^ t & 0x2bc);
      int q = t + ((p | c) ^ p & 0x1c);
      for (int j = 0; j < 2; j++) {
        q = (u ^ Integer.highestOneBit(p)) - Integer.rotateRight(p, p & 0x1f);
        u = Integer.bitCount(p) ^ q;
      }
      int k = 3;
      do {
        if (q - q != 11) {
          q -= p << (c & 0x1f);
        } else {
          u = u ^ q ^ p - q;
        }
      } while (--k > 0);
      t = Integer.rotateRight(p, u & 0x1f);
      sb = sb.append(c);
      // A chunk closes when three low bits of the mixed value are zero. The character is appended
      // before this test, so no chunk is ever empty.
      if (((Integer.rotateLeft(t, 26) + u ^ p) & 7) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) chunks.add(sb.toString());
    return chunks;
  }

  /**
   * Maps the first 64 characters, in forward order, to characters in 32..95. t absorbs each
   * character and carries forward, so every output character depends on all earlier ones.
   */
  public String mixChars(String in) {
    int s = this.state;
    int t = 127043660;
    int u = Integer.reverse(s) ^ 0x792884c;
    String src = (in == null) ? "" : in;
    int n = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(i);
      t -= u - c;
      int p = (s ^ t - u + t * state) + (c + t) + (state + t) * 473;
      int q = p + (p + u) * 933;
      s = q + (q >> (t & 0x1f));
      sb.append((char) (((Integer.rotateLeft(t, 13) ^ s ^ u) & 0x3f) + 32));
    }
    return sb.toString();
  }

  public long hashLongTail(long[] arr) {
    int s = this.state;
    int t = 127044303;
    int u = Integer.bitCount(s) ^ 0x7928acf;
    int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < lim; i++) {
      long value = arr[lim - 1 - i];
      Integer.reverseBytes(u);
      int p = Integer.lowestOneBit(state) ^ u;
      for (int j = 0; j < 4; j++) {
        // Each round sets u to 2u + s, so after four rounds u is 16u + 15s, wrapping on overflow.
        u += u + s;
      }
      t = p - ((p >>> (u & 0x1f)) + (s ^ p));
      int k = 2;
      do {
        if (s >>> (t & 0x1f) > u) {
          u ^= t * s;
        } else {
          t += (Integer.highestOneBit(t) ^ u) - (t - u);
        }
      } while (--k > 0);
    }
    // The high word is rotl(t, 6) ^ s ^ u and the low word is t as unsigned.
    return (long) (Integer.rotateLeft(t, 6) ^ s ^ u) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Creates a new app.hash27.Mixer on every call and mixes its mixSingleInt(x) result with state.
   * That mixed value is used again as a multiplier and a shift source in later rounds, not only as
   * the seed.
   */
  public int mixWithHasher(int x) {
    Mixer h = new Mixer();
    int mixed = h.mixSingleInt(x);
    int v = state ^ mixed;
    int t = 127044278;
    int u = Integer.bitCount(v) ^ 0x7928ab6;
    int w = u - ((u >> (u & 0x1f)) - ((state | v) ^ v & 0x219));
    for (int i = 0; i < 3; i++) {
      v -= ((w | w) ^ w & 0x1c2) - w * mixed;
      t ^= t + v + t * w;
    }
    // The shift binds tighter than &. Arms 0 and 1 are distinct, while values 2 and 3 both adjust
    // t.
    int branch = t >>> (t & 0x1f) & 3;
    if (branch == 0) {
      w -= v * mixed - (t << (mixed & 0x1f));
    } else if (branch == 1) {
      v += t - mixed + (v >>> (v & 0x1f));
    } else {
      t += (state + v) * 647;
    }
    int m = t + ((w | v) ^ w & 0x16c);
    // + binds tighter than ^, so the result is rotl(v, m) ^ v ^ (rotl(m, 13) + w).
    return Integer.rotateLeft(v, m & 0x1f) ^ v ^ Integer.rotateLeft(m, 13) + w;
  }

  /**
   * Folds up to 16 rows of up to 16 entries each, row by row, into one packed long. Null rows are
   * skipped and rows may differ in length. An empty or null matrix packs the initial registers.
   */
  public long hashMatrix(int[][] mat) {
    int s = this.state;
    int t = 127043958;
    int u = Integer.reverse(s) ^ 0x7928976;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int e = mat[i][j];
          int p = t + e;
          int branch = (Integer.bitCount(p) ^ t) & 3;
          if (branch == 0) {
            s = Integer.rotateRight(t, s & 0x1f);
          } else if (branch == 1) {
            t -= (p + t) * 207;
          } else if (branch == 2) {
            s = state * p ^ t * t;
          } else {
            s -= t - t;
          }
          int q = t ^ (t << (t & 0x1f)) + s * s;
          u = p - e - q * s + p;
          t = (q - (state + s)) * u ^ Integer.rotateRight(u, u & 0x1f);
        }
      }
    }
    return (long) (Integer.rotateLeft(t, 14) - u ^ s) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Maps each of the first 32 ints to one derived int, in input order. v contributes through its
   * low five bits, which set the arithmetic shift of u. s, t and u carry to the next element.
   */
  public int[] mixIntArray(int[] in) {
    int s = this.state;
    int t = 127044160;
    int u = Integer.bitCount(s) ^ 0x7928a40;
    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[lim];
    for (int i = 0; i < lim; i++) {
      int v = in[i];
      int p = s + Integer.rotateRight(u, state & 0x1f) ^ (Integer.reverse(u) ^ u);
      for (int j = 0; j < 1; j++) {
        int q = t + ((u >> (v & 0x1f)) - (p ^ u));
        t = q ^ (q ^ u) - (p - p);
      }
      s = p + ((state ^ u) + ((t | u) ^ t & 0x291));
      // - binds tighter than ^, so the output is (rotl(t, 5) - u) ^ s.
      out[i] = Integer.rotateLeft(t, 5) - u ^ s;
    }
    return out;
  }

  /**
   * Rescales the first 32 values by a factor from 1 to 128 over |u| + 1. The element's bits enter
   * u and s in the first loop and again when s is updated.
   */
  public double[] transformDoubles(double[] in) {
    int s = this.state;
    int t = 127044634;
    int u = Integer.reverseBytes(s) ^ 0x7928c1a;
    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[lim];
    for (int i = 0; i < lim; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      int p = t ^ Integer.lowestOneBit(s) ^ u << (t & 0x1f);
      for (int j = 0; j < 3; j++) {
        u ^= s + bits;
        s = (p + j) * 975;
      }
      t = (p | u) ^ u & 0x14e ^ u << (state & 0x1f);
      s += Integer.rotateLeft(u, state & 0x1f) ^ (bits ^ u);
      int zero = t ^ t;
      u = (Integer.reverseBytes(state) ^ s) + zero;
      for (int j = 0; j < 2; j++) {
        u ^= s ^ state;
        s = (t ^ u) - zero;
      }
      out[i] = in[i] * (((Integer.rotateLeft(t, 5) - u ^ s) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
    }
    return out;
  }

  /**
   * out[i] is the xor of the first i + 1 packed values. Because it is a running xor, out[i] ^
   * out[i - 1] recovers element i's packed value.
   */
  public long[] digestLongs(int[] in) {
    int s = this.state;
    int t = 127044071;
    int u = Integer.bitCount(s) ^ 0x79289e7;
    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[lim];
    long roll = 0L;
    for (int i = 0; i < lim; i++) {
      int v = in[i];
      int m = t & 0x1f7 ^ (t | s);
      int branch = u - m & 3;
      if (branch == 0) {
        s -= (m + s) * 553 - (u ^ u);
      } else if (branch == 1) {
        u -= m << (state & 0x1f) ^ s + u;
      } else if (branch == 2) {
        u = m ^ s;
      } else if (branch == 3) {
        s -= (m + v) * 939 + (Integer.reverse(state) ^ s);
      } else {
        u ^= Integer.rotateLeft(s, m & 0x1f);
      }
      int p = u + (s >>> (s & 0x1f));
      u = p ^ Integer.rotateLeft(s, p & 0x1f);
      s += u + u;
      // With wraparound, u + m > m is not the same as u > 0. With m = Integer.MAX_VALUE and u = 1
      // the sum wraps to MIN_VALUE and the test fails.
      if (u + m > m) {
        m = s << (v & 0x1f) ^ (state + s) * 397;
      } else {
        u = (u + v) * 915 - (s >>> (state & 0x1f));
      }
      t = m + (s + m - (s >>> (s & 0x1f)));
      roll ^= (long) (Integer.rotateLeft(t, 14) ^ s ^ u) << 32 ^ t & 0xffffffffL;
      out[i] = roll;
    }
    return out;
  }

  /**
   * Scans the first 32 entries and returns the index whose derived value rotl(t, 6) ^ x ^ u equals
   * key, comparing that value rather than arr[i]. It returns -1 for no match or for a null or
   * empty array.
   */
  public int findIndex(int[] arr, int key) {
    int x = state ^ key;
    int t = 127044021;
    int u = Integer.bitCount(x) ^ 0x79289b5;
    int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < lim; i++) {
      int v = arr[i];
      for (int j = 0; j < 1; j++) {
        t ^= u >> (t & 0x1f);
        u += Integer.rotateLeft(x, x & 0x1f) ^ u >>> (t & 0x1f);
      }
      int p = x - u * u;
      t = Integer.rotateRight(t, p & 0x1f) ^ (u + u) * 689;
      x = p + (Integer.reverseBytes(v) ^ u ^ t - v);
      // A later match overwrites idx, so the last matching position wins.
      if ((Integer.rotateLeft(t, 6) ^ x ^ u) == key) idx = i;
    }
    return idx;
  }

  /**
   * Hashes the first 64 characters in forward order, seeded by seed ^ state. Each character picks
   * one of three ways to form m and feeds p and x.
   */
  public int hashStringWithSeed(String str, int seed) {
    int x = seed ^ state;
    int t = 127043792;
    int u = Integer.reverseBytes(x) ^ 0x79288d0;
    String src = (str == null) ? "" : str;
    int n = Math.min(src.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = src.charAt(i);
      u -= (u >> (u & 0x1f)) + (u >> (c & 0x1f));
      int branch = (t ^ u) & 3;
      int m;
      if (branch == 0) {
        m = t ^ Integer.lowestOneBit(u);
      } else if (branch == 1) {
        m = t + (state ^ u);
      } else {
        m = t ^ (t + t - (state + x));
      }
      int p = x + ((u + c) * 629 + Integer.rotateRight(u, u & 0x1f));
      int q = Integer.bitCount(state) ^ m;
      int r = Integer.highestOneBit(m) ^ p ^ q;
      x = (p ^ Integer.reverse(state)) + r * c;
      // When u ^ r is exactly 18, t is rebuilt from r and x alone and u keeps its value.
      if ((u ^ r) != 18) {
        u = (r | c) ^ r & 0x229;
        t = r ^ ((c | x) ^ x & 0xea) - (r >> (state & 0x1f));
      } else {
        t = r + (x + r) * 251;
      }
    }
    return Integer.rotateLeft(t, 11) - u ^ x;
  }

  /**
   * Derives one int per input position for the first 32 values. t, s and q carry across positions,
   * and the two low bits of reverse(s) ^ q pick this position's update.
   */
  public int[] permuteInts(int[] in) {
    int s = this.state;
    Integer.reverse(s);
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    int t = 127044107;
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int rot = Integer.rotateLeft(t, t & 0x1f);
      int p = t + (state + s);
      t = p + (Integer.bitCount(p) ^ p ^ (Integer.bitCount(state) ^ rot));
      // + binds tighter than ^, so q is rot ^ s ^ (2s).
      int q = rot ^ s ^ s + s;
      int branch = (Integer.reverse(s) ^ q) & 3;
      if (branch == 0) {
        v = t - s - (Integer.lowestOneBit(q) ^ q);
        t -= v;
      } else if (branch == 1) {
        t -= v;
      } else if (branch == 2) {
        q -= Integer.rotateRight(s, s & 0x1f);
      } else if (branch == 3) {
        s = t - s;
      } else {
        int shift = s & 0x1f;
        s ^= (s >>> shift) + (t << shift);
      }
      for (int j = 0; j < 3; j++) {
        q = q + (q + state) * 311 - (s - state);
      }
      out[i] = Integer.rotateLeft(t, 16) - q ^ s;
    }
    return out;
  }

  public int mixOnce(int x) {
    int v = state ^ x;
    int t = 127044477;
    int u = ((Integer.bitCount(v) ^ 0x7928b7d) + 127044477) * 617 - Integer.rotateRight(v, v & 0x1f);
    int w = v ^ (Integer.highestOneBit(127044477) ^ v ^ ((state | v) ^ v & 0xc4));
    for (int i = 0; i < 4; i++) {
      t ^= (u + u) * 699;
      w += Integer.lowestOneBit(state) ^ t;
    }
    int p = t - (Integer.highestOneBit(w) ^ w);
    int branch = (Integer.highestOneBit(x) ^ p) & 3;
    if (branch == 0) {
      u ^= p - w;
    } else if (branch == 1) {
      u ^= w - x ^ (Integer.highestOneBit(u) ^ u);
    } else {
      p -= (state | w) ^ w & 0x384;
    }
    int q = Integer.rotateLeft(w, x & 0x1f) + (w - state) ^ u;
    return w ^ Integer.rotateLeft(p, 21) + q;
  }

  /**
   * Derives up to 32 ints from the inputs, then orders them with the selection sort below. The
   * returned array holds the derived values, ascending unless descending is true.
   */
  public int[] sortInts(int[] in, boolean descending) {
    int s = this.state;
    int t = 127044076;
    int u = Integer.reverseBytes(s) ^ 0x79289ec;
    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[lim];
    for (int i = 0; i < lim; i++) {
      int x = in[i];
      int p = t - (Integer.highestOneBit(x) ^ t);
      for (int j = 0; j < 4; j++) {
        p ^= (p + p) * 17 == p ? (s >> (x & 0x1f)) - (s ^ p) : u ^ u ^ p - state;
      }
      t = Integer.rotateRight(s, s & 0x1f) - ((s | u) ^ s & 0x1b1);
      s = s * t - Integer.rotateLeft(t, x & 0x1f);
      out[i] = Integer.rotateLeft(t, 2) ^ s ^ u;
    }
    // selection sort; descending picks the largest remaining value first
    for (int i = 0; i < lim; i++) {
      int idx = i;
      for (int j = i + 1; j < lim; j++) {
        // The strict comparison keeps the earliest index among equal values. For {3, 1, 2}
        // ascending, pass 0 picks index 1 and gives {1, 3, 2}, then pass 1 gives {1, 2, 3}.
        if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
      }
      // When idx equals i the swap leaves the array unchanged.
      int tmp = out[i]; out[i] = out[idx]; out[idx] = tmp;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters, last to first, seeded by seed ^ state. The arm for each
   * character comes from (x + q) & 3, and the result is rotl(t, 18) ^ x ^ u.
   */
  public int hashStringLength(String text, int seed) {
    int x = seed ^ state;
    int t = 127044574;
    int u = Integer.bitCount(x) ^ 0x7928bde;
    String src = (text == null) ? "" : text;
    int n = Math.min(src.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      x ^= Integer.rotateRight(t, state & 0x1f);
      int p = (Integer.highestOneBit(t) ^ t) + (u & 0x61 ^ (t | u));
      u = x * x - (state + p);
      int q = p - (((p | u) ^ p & 0x170) + (x - p));
      int branch = x + q & 3;
      if (branch == 0) {
        u ^= Integer.reverseBytes(c) ^ u ^ (Integer.reverse(c) ^ q);
      } else if (branch == 1) {
        x += Integer.lowestOneBit(q) ^ u;
      } else if (branch == 2) {
        x *= q;
      } else {
        x -= Integer.reverse(u) ^ q;
      }
      t = u * x - u * q + q;
    }
    return Integer.rotateLeft(t, 18) ^ x ^ u;
  }

  /**
   * Like bucketByHash but in forward order. Each of the first 32 values is filed as v ^ u under a
   * key 0..15, in the order keys are first hit.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] in) {
    int s = this.state;
    int t = 127043666;
    int u = Integer.bitCount(s) ^ 0x7928852;
    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < lim; i++) {
      int v = in[i];
      int p = s + (t + v);
      for (int j = 0; j < 3; j++) {
        int q = t ^ ((u | t) ^ u & 0x1c6);
        t = q + (q * j + Integer.rotateRight(p, p & 0x1f));
      }
      t += u << (t & 0x1f);
      u ^= p + t;
      s = p - ((u | t) ^ u & 0x89 ^ ((u | p) ^ u & 0x20f));
      // Clearing the sign bit before % 16 keeps the key within 0..15.
      int bucket = ((Integer.rotateLeft(t, 18) ^ s ^ u) & 0x7fffffff) % 16;
      List<Integer> lst = map.get(bucket);
      if (lst == null) { lst = new ArrayList<>(); map.put(bucket, lst); }
      lst.add(Integer.valueOf(v ^ u));
    }
    return map;
  }

  /**
   * Rescales the first 32 values by a factor from 1 to 128 over |u| + 1. Four arms chosen from
   * rotated u, followed by three rounds on t and u, shape each factor.
   */
  public double[] mixDoubleSeq(double[] in) {
    int s = this.state;
    int t = 127044480;
    int u = Integer.reverseBytes(s) ^ 0x7928b80;
    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[lim];
    for (int i = 0; i < lim; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      int p = u * s;
      t -= s * t - p;
      int branch = Integer.rotateLeft(u, t & 0x1f) & 3;
      if (branch == 0) {
        u ^= (Integer.lowestOneBit(state) ^ t) + (t << (bits & 0x1f));
      } else if (branch == 1) {
        u ^= Integer.rotateRight(t, bits & 0x1f);
      } else if (branch == 2) {
        s ^= state + s;
      } else if (branch == 3) {
        t = (s ^ s) - p;
      } else {
        u ^= (u >>> (u & 0x1f)) - (s ^ u);
      }
      int q = (s ^ t) + state * t;
      int r = q ^ (Integer.reverseBytes(u) ^ q) - (bits + q) * 955;
      for (int k = 0; k < 3; k++) {
        int w = r + t;
        t += w + ((t | t) ^ t & 0x273);
        u = w * 505;
      }
      int m = r ^ (t ^ u) - ((u | u) ^ u & 0x21e);
      s = m + ((u ^ m) - (t + t));
      out[i] = in[i] * (((Integer.rotateLeft(t, 12) - u ^ s) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
    }
    return out;
  }

  /**
   * x and y combine as y ^ x ^ state, then x alone re-enters through x * p. The arguments are
   * therefore not interchangeable.
   */
  public int mixSingleInt(int x, int y) {
    int v = y ^ x ^ state;
    int t = 127044017;
    int u = Integer.bitCount(v) ^ 0x79289b1;
    int p = v + (u + 127044017 ^ Integer.rotateLeft(127044017, v & 0x1f));
    int k = 4;
    do {
      // Runs four times. Each pass updates either u or t, depending on how large t shifted by u's
      // low bits is.
      if (t >>> (u & 0x1f) >= 29) {
        u ^= t * u ^ (p ^ t);
      } else {
        t ^= u * t + (t ^ u);
      }
    } while (--k > 0);
    int q = p + (x * p ^ t >>> (state & 0x1f));
    return Integer.rotateLeft(t, u & 0x1f) ^ (Integer.reverseBytes(q) ^ t) ^ u
        ^ (q ^ Integer.rotateLeft(t, 4));
  }

  /**
   * Maps the first 64 characters, last to first, to characters in 32..95, the same range as
   * mixString. s and t are rebuilt from u and the character each step.
   */
  public String scrambleString(String text) {
    int s = this.state;
    int t = 127043714;
    int u = Integer.reverseBytes(s) ^ 0x7928882;
    String src = (text == null) ? "" : text;
    int n = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      int p = t ^ (Integer.bitCount(c) ^ t);
      int q;
      if (((u | p) ^ u & 0x109) < u) {
        u += s - c ^ (u + s) * 791;
        q = s + (Integer.bitCount(u) ^ p);
      } else {
        q = s ^ s - s;
      }
      for (int j = 2; j >= 0; j--) {
        // When j is 0 the product is 0, so that pass always takes the first arm.
        if (u * j != 9) {
          q += state + q;
        } else {
          u ^= p + j - Integer.rotateLeft(u, q & 0x1f);
        }
      }
      s = (u + c) * 883 + (Integer.lowestOneBit(c) ^ u);
      t = p + (((u | s) ^ u & 6) - (s ^ u));
      sb.append((char) (((Integer.rotateLeft(t, 1) - u ^ s) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Produces one byte per input byte, for the first 32, seeded by seed ^ state. t, u and x carry
   * from byte to byte.
   */
  public byte[] mixBytes(byte[] in, int seed) {
    int x = seed ^ state;
    int t = 127043990;
    int u = Integer.reverseBytes(x) ^ 0x7928996;
    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[lim];
    for (int i = 0; i < lim; i++) {
      byte b = in[i];
      for (int j = 0; j < 3; j++) {
        u += t ^ u;
        t -= (x << (j & 0x1f)) + (u - x);
      }
      int p;
      // Holds for t = 0 and t = -1, but also for t = 0x40000000, whose doubling wraps to
      // Integer.MIN_VALUE.
      if (t + t <= t) {
        int q = x - Integer.rotateRight(t, x & 0x1f);
        p = q - (Integer.lowestOneBit(q) ^ q);
      } else {
        p = x ^ x * t;
      }
      int r = t + ((p | u) ^ p & 0x2ec);
      u += p >>> (p & 0x1f);
      x = (p ^ r + u + Integer.rotateLeft(r, r & 0x1f)) + (Integer.highestOneBit(state) ^ r);
      t = r + (x - r);
      out[i] = (byte) (Integer.rotateLeft(t, 12) - u ^ x);
    }
    return out;
  }

  /**
   * Produces min(64, max(0, count)) longs seeded by state ^ count. The low word of each element is
   * the fixed constant, while the high word varies with x and u.
   */
  public List<Long> longSequenceRange(int count) {
    int x = state ^ count;
    int u = Integer.bitCount(x) ^ 0x7928b06;
    List<Long> out = new ArrayList<>();
    int lim = Math.min(64, Math.max(0, count));
    for (int i = 0; i < lim; i++) {
      int back = lim - 1 - i;
      int k = 3;
      do {
        if (127044358 - k != x) {
          x -= (x >> (back & 0x1f)) + u * x;
        } else {
          u -= Integer.rotateRight(x, state & 0x1f);
        }
      } while (--k > 0);
      int p = (x >> 6) + (x + x);
      x = Integer.rotateRight(127044358, state & 0x1f) - p * 127044358 + ((back ^ p) - (p - 127044358));
      u = p + (p + 127044358) * 211;
      for (int j = 0; j < 2; j++) {
        int shift = u & 0x1f;
        // The shift result is compared signed with the constant. Each of the two passes either
        // rotates x or multiplies it by state.
        x ^= u << shift > 127044358 ? Integer.rotateRight(x, shift) : state * x;
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(127044358, 17) + u ^ x) << 32 ^ 127044358 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Walks the first 32 values from last to first and files each as x ^ h under a key 0..5. Keys
   * appear in the order first hit.
   */
  public Map<Integer, List<Integer>> groupByResidue(int[] in) {
    int s = this.state;
    Integer.reverseBytes(s);
    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> buck = new LinkedHashMap<>();
    int t = 127044118;
    for (int i = 0; i < lim; i++) {
      int x = in[lim - 1 - i];
      int h = Integer.reverseBytes(Integer.rotateLeft(t, t & 0x1f)) ^ s;
      int k = 2;
      do {
        // The body runs twice, with k = 2 and then k = 1, before t is rebuilt from s and x.
        if ((state ^ t) != k) {
          h ^= h * s + (h ^ h);
        } else {
          t ^= h - h;
        }
      } while (--k > 0);
      t = (s | x) ^ s & 0x166;
      int bucket = ((Integer.rotateLeft(t, 20) + h ^ s) & 0x7fffffff) % 6;
      List<Integer> lst = buck.get(bucket);
      if (lst == null) { lst = new ArrayList<>(); buck.put(bucket, lst); }
      lst.add(Integer.valueOf(x ^ h));
    }
    return buck;
  }

  /**
   * Groups the first 32 values, in input order, under keys 0..15. A TreeMap is used, so iteration
   * visits keys in ascending order whatever order they were hit.
   */
  public Map<Integer, List<Integer>> groupIntsTreeMap(int[] in) {
    int s = this.state;
    Integer.reverse(s);
    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> buck = new TreeMap<>();
    int t = 127043806;
    for (int i = 0; i < lim; i++) {
      int x = in[i];
      int u = t - state ^ (Integer.highestOneBit(x) ^ t);
      int branch = (Integer.bitCount(state) ^ u) & 3;
      if (branch == 0) {
        u -= s - state;
      } else if (branch == 1) {
        t ^= x;
      } else if (branch == 2) {
        s ^= (s + t) * 223 ^ s >> (x & 0x1f);
      } else if (branch == 3) {
        u -= s - u;
      } else {
        s = Integer.bitCount(s) ^ t ^ t >>> (x & 0x1f);
      }
      int p = t ^ (t ^ u) - (u - s);
      for (int j = 0; j < 1; j++) {
        if (Integer.rotateRight(p, j & 0x1f) >= u) {
          u ^= p - x;
        } else {
          u += s;
        }
      }
      t = p ^ (Integer.rotateRight(u, s & 0x1f) ^ Integer.rotateRight(p, x & 0x1f));
      // - binds tighter than ^, and masking before % 16 keeps the key non-negative.
      int bucket = ((Integer.rotateLeft(t, 3) - u ^ s) & 0x7fffffff) % 16;
      List<Integer> lst = buck.get(bucket);
      if (lst == null) { lst = new ArrayList<>(); buck.put(bucket, lst); }
      lst.add(Integer.valueOf(x ^ u));
    }
    return buck;
  }

  /**
   * Rescales the first 32 values by a factor from 1 to 128 over |u| + 1. Two four-round loops stir
   * u and t before s is rebuilt from p.
   */
  public double[] reweightDoubles(double[] in) {
    int s = this.state;
    int t = 127044227;
    int u = Integer.reverseBytes(s) ^ 0x7928a83;
    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[lim];
    for (int i = 0; i < lim; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      int p = s - (u - u);
      int q = t - (t + p + (t ^ p));
      t = q + (p + q - ((u | q) ^ u & 0x2e5));
      Integer.reverseBytes(bits);
      for (int j = 0; j < 4; j++) {
        u -= (state + u) * 245 + (u - t);
      }
      for (int j = 0; j < 4; j++) {
        if ((Integer.reverseBytes(j) ^ t) > j) {
          t -= Integer.rotateLeft(p, t & 0x1f);
        } else {
          t = t * p ^ p - j;
        }
      }
      int r = p ^ ((p | u) ^ p & 0xb);
      s = r - Integer.rotateLeft(r, u & 0x1f);
      out[i] = in[i] * (((Integer.rotateLeft(t, 24) + u ^ s) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
    }
    return out;
  }

  /**
   * Rescales the first 32 values by a factor from 1 to 128 over |u| + 1. The element's bits enter
   * through t and the four conditional rounds.
   */
  public double[] normalizeDoubles(double[] in) {
    int s = this.state;
    int t = 127043942;
    int u = Integer.bitCount(s) ^ 0x7928966;
    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[lim];
    for (int i = 0; i < lim; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      int p = u - (t - t);
      u = p + (s + p) * 993;
      for (int j = 0; j < 3; j++) {
        u += state ^ t;
        // s changes only here. Three doublings multiply it by 8 for each element, wrapping on
        // overflow.
        s += s;
      }
      t ^= Integer.reverseBytes(bits);
      for (int j = 0; j < 4; j++) {
        if (t * s > u) {
          u = s ^ bits ^ (t + t) * 821;
        } else {
          t ^= (t + s) * 231;
        }
      }
      out[i] = in[i] * (((Integer.rotateLeft(t, 16) ^ s ^ u) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
    }
    return out;
  }

  /**
   * Groups the first 32 values, last to first, under keys 0..11. A TreeMap is used, so keys
   * iterate in ascending order.
   */
  public Map<Integer, List<Integer>> groupIntsModulo(int[] in) {
    int s = this.state;
    int t = 127044105;
    int u = Integer.bitCount(s) ^ 0x7928a09;
    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < lim; i++) {
      int[] parts = new int[2];
      int x = in[lim - 1 - i];
      int p = t - (state * s - (Integer.bitCount(x) ^ u));
      // Shift binds tighter than ^, so this is (p << (x & 0x1f)) ^ ((s + u) * 401).
      u = p << (x & 0x1f) ^ (s + u) * 401;
      s = (p << (u & 0x1f)) + (u - p);
      int q = s * u;
      t = p ^ u - state - q;
      parts[0] = u - s;
      parts[1] = state + u;
      for (int j = 0; j < 2; j++) {
        t -= u - parts[j] ^ q;
      }
      int bucket = ((Integer.rotateLeft(t, 31) ^ s ^ u) & 0x7fffffff) % 12;
      List<Integer> lst = groups.get(bucket);
      if (lst == null) { lst = new ArrayList<>(); groups.put(bucket, lst); }
      lst.add(Integer.valueOf(x ^ u));
    }
    return groups;
  }

}
