package app.hash121;

import app.hash52.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Compact bitwise mixing utilities.
 *
 * <p><b>Concepts:</b> bit reversal, rotations and folding input values with
 * a shared state word.</p>
 */
public final class Mixer {
  /** State word mixed into every routine. */
  public int state = 707705;
  /** Fixed seed value assigned at construction. */
  public final long seedKey;

  /**
   * All int arithmetic below wraps on overflow as Java defines it, with no exception. No method
   * assigns state, so each result is fixed by its arguments and the state value at call time.
   */
  public Mixer() {
    seedKey = 702099821L;
  }

  /**
   * Mix bits by folding the popcount of the input and state with a few rotations.
   */
  public int mixBits(int value) {
    int b = Integer.bitCount(state ^ value);
    int result = 702100010;
    int c = Integer.rotateRight(b ^ 0x29D9322A, 10);
    int mix = Integer.rotateLeft(c, state & 31);
    int doubled = mix | mix;
    int variant = (mix & 0x200 ^ doubled) & 3;
    // Only case 0 replaces result. The other cases act through c or mix and leave result at its
    // starting value.
    switch (variant) {
      case 0:
        result = c + value;
        break;
      case 1:
        c -= Integer.highestOneBit(value) ^ mix;
        break;
      case 2:
        mix ^= (doubled ^ mix & 0x92) - (Integer.highestOneBit(value) ^ 0x29D9322A);
        break;
      case 3:
        c += mix - state - mix * mix;
        break;
      default:
        c ^= (mix + mix) * 293 - (c >>> (c & 31));
        break;
    }
    // Precedence: + binds before ^, so this is (rotateLeft(result, 3) + c) ^ mix.
    int out = Integer.rotateLeft(result, 3) + c ^ mix;
    return out;
  }

  /**
   * Derive new keys by prefixing the namespace and appending a mixed hex tag to each key.
   */
  public Map<String, String> hashMapKeys(Map<String, String> input, String namespace) {
    int work = this.state;
    int reverse = Integer.reverse(work);
    int a = 702100002;
    int s = reverse ^ 0x29D93222;
    // LinkedHashMap keeps the derived keys in the order the input map iterates.
    Map<String, String> out = new LinkedHashMap<>();
    // A null input map yields an empty map. A null namespace means no prefix.
    if (input == null) return out;
    String ns = namespace == null ? "" : namespace;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into the text "null" rather than failing; values are
      // treated the same way below.
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      int r = this.state;
      int mode = (a - r) & 3;
      switch (mode) {
        case 0:
          a += work + s;
          break;
        case 1:
          s = a + hk - Integer.rotateLeft(a, r & 31);
          break;
        default:
          work += a + hk;
          break;
      }
      int t = work + ((a | hk) ^ a & 0x132) + (Integer.lowestOneBit(this.state) ^ a);
      int tripled = a + (a + a);
      work = t & 0x23 ^ (t | s) ^ hk * s;
      a = tripled ^ Integer.rotateLeft(s, tripled & 31) + ((s | work) ^ s & 0x2f3);
      // State carries from one entry to the next. A key's tag therefore depends on every entry
      // iterated before it and on the input map's iteration order, not only on the key itself. If
      // two derived keys collide, the later put wins.
      String derived = ns + k + Integer.toHexString(Integer.rotateLeft(a, 29) ^ work ^ s);
      out.put(derived, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Walk string characters while mixing them with the internal state.
   */
  public int mixString(String input, int seed) {
    int h = seed ^ this.state;
    int bitCount = Integer.bitCount(h);
    int a = 702100247;
    int b = bitCount ^ 0x29D93317;
    char[] chars = input == null ? new char[0] : input.toCharArray();
    // Only the first 64 chars are mixed. For a null or empty string, the result comes from seed
    // and state alone.
    int limit = Math.min(chars.length, 64);
    for (int i = 0; i < limit; i++) {
      int k = h - chars[i] ^ b - b;
      h = k + ((b >>> (this.state & 31)) - (Integer.lowestOneBit(a) ^ k));
      // (h ^ h) is always 0, so this branch runs only when h is 0.
      if ((h ^ h) == h) {
        a <<= this.state & 31;
        b += a >> (a & 31);
      } else {
        h ^= a << (this.state & 31);
      }
      for (int j = 0; j < 4; j++) {
        int t = h ^ b * b;
        h = t + (t + b);
      }
      b -= a * a ^ a + a;
    }
    return Integer.rotateLeft(a, 14) - b ^ h;
  }

  /**
   * Build longs from mixed values using both byte and bit perturbations.
   */
  public List<Long> buildLongList(int seed) {
    int base = this.state ^ seed;
    int reverseBytes = Integer.reverseBytes(base);
    int a = 702100561;
    int b = reverseBytes ^ 0x29D93451;
    List<Long> out = new ArrayList<>();
    // limit is the seed clamped to 0..64. A zero or negative seed returns an empty list, 10 gives
    // 10 longs, and 1000 gives 64. The seed also feeds base, so the count and the values change
    // together.
    int limit = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < limit; i++) {
      // m counts down from limit - 1 to 0 while i counts up.
      int m = limit - 1 - i;
      int sum = base + a;
      int k = b ^ sum * 499 - ((a | base) ^ a & 0x3e3);
      int next;
      if (sum < k) {
        next = a ^ base >>> (a & 31);
        base ^= Integer.rotateRight(k, k & 31) - (base - this.state);
      } else {
        next = a ^ (m ^ a) + (Integer.highestOneBit(this.state) ^ a);
      }
      a = next ^ (next * base ^ ((base | next) ^ base & 0x171));
      b = a - a - (k & 0x2ec ^ (k | a));
      // Shift binds before &, and & before ^, so this is ((long) mix << 32) ^ (a & 0xFFFFFFFFL).
      // The cast must come before the shift, because Java masks int shift distances to five bits
      // and an int shifted by 32 would come back unchanged. The mask stops a negative a from
      // sign-extending into the high word: a = -1 contributes 0x00000000FFFFFFFF, not all ones.
      out.add((long) (Integer.rotateLeft(a, 6) ^ base ^ b) << 32 ^ a & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Deterministically scramble a byte array using a seed.
   *
   * <p>This scrambler is not cryptographically secure.</p>
   *
   * @param content original bytes (up to 32 kept)
   * @param mask    integer seed used for all transformations
   * @return scrambled bytes of the same length as the truncated source
   */
  public byte[] scrambleBytes(byte[] content, int mask) {
    int key = mask ^ this.state;
    int reverseBytes = Integer.reverseBytes(key);
    int mix = 702099825;
    int swirl = reverseBytes ^ 0x29D93171;
    // The output length is the input length capped at 32. A null array yields an empty one, and
    // bytes past the 32nd are dropped.
    int limit = content == null ? 0 : Math.min(content.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte item = content[i];
      int product = key * mix;
      mix += (swirl + mix) * 831;
      key = product ^ (Integer.rotateRight(swirl, state & 31) ^ product >>> (item & 31));
      switch (key * key & 3) {
        case 0:
          swirl -= (swirl | key) ^ swirl & 0x305 ^ (Integer.bitCount(swirl) ^ mix);
          break;
        case 1:
          key = Integer.reverse(item) ^ mix;
          break;
        default:
          mix -= mix - item - (key + mix);
          break;
      }
      swirl -= swirl - item + (mix ^ swirl);
      out[i] = (byte) (Integer.rotateLeft(mix, 14) ^ key ^ swirl);
    }
    return out;
  }

  /**
   * Reuse the mixWord helper and add an extra scramble to its result.
   */
  public int mixViaHelper(int seed) {
    // A new HashMixer5 is created on every call. Its mixWord output is then folded with state.
    int mixed = new HashMixer5().mixWord(seed);
    int variant = state ^ mixed;
    int acc = (Integer.bitCount(variant) ^ 0x29D9333A) + (mixed + 702100282);
    int result;
    switch ((702100282 + variant) & 3) {
      case 0:
        result = acc + (Integer.highestOneBit(acc) ^ variant);
        break;
      case 1:
        result = acc - (variant >> 26);
        break;
      default:
        result = acc + (variant ^ 0x29D9333A);
        break;
    }
    int folded = (Integer.reverseBytes(702100282) ^ variant) + (result + result) ^ 0x29D9333A;
    return Integer.rotateLeft(folded, 2) + (folded + folded) * 539 ^ variant;
  }

  /**
   * Mix two ints with the state and fold in the GCD of two derived longs.
   */
  public long mixGcd(int seed, int x) {
    int u = seed ^ x ^ this.state;
    int res = Integer.reverse(u) ^ 0x29D933EA;
    int a = 0x29D933EA ^ res - seed - ((u | u) ^ u & 0x12);
    int b = a * a ^ a - seed;
    for (int i = 0; i < 4; i++) {
      b += u >> (seed & 31);
      u ^= (u + b) * 631 ^ (res + u) * 77;
    }
    int c = (u + u) * 83 ^ u << (u & 31);
    Integer.rotateRight(u, res & 31);
    for (int i = 0; i < 2; i++) {
      c ^= c * u;
    }
    int lowFold = u - ((this.state ^ res) - (Integer.lowestOneBit(u) ^ res));
    int highFold = Integer.bitCount(c) ^ res;
    // Widening to long before Math.abs matters: on an int, Math.abs(Integer.MIN_VALUE) stays
    // negative, while on a long it gives 2147483648. With the masked fold (0..255) and the +1, m
    // and n are always at least 1, so the Euclid loop never divides by zero and ends with their
    // GCD, which is at least 1.
    long m = Math.abs((long) seed) + (lowFold & 255) + 1L;
    long n = Math.abs((long) x) + (highFold & 255) + 1L;
    // Euclid's algorithm on positive longs. Worked example: m = 4, n = 6 gives 4 % 6 = 4, then 6 %
    // 4 = 2, then 4 % 2 = 0, leaving m = 2.
    while (n != 0) {
      long t = m % n;
      m = n;
      n = t;
    }
    return m ^ (lowFold ^ Integer.rotateLeft(highFold, 22) ^ res);
  }

  /**
   * Hash the characters of a string while pairing with the current state.
   */
  public int hashString(String s, int seed) {
    int h = seed ^ this.state;
    int reverseBytes = Integer.reverseBytes(h);
    int b = 702100490;
    int a = reverseBytes ^ 0x29D9340A;
    char[] buffer = s == null ? new char[0] : s.toCharArray();
    int limit = Math.min(buffer.length, 64);
    for (int i = 0; i < limit; i++) {
      int c = buffer[i];
      int k = b - ((c ^ a) - (b - b));
      for (int j = 0; j < 3; j++) {
        k = (k ^ a) - (h - a);
      }
      int tmp = k - ((k ^ a) + (h + h) * 265);
      a -= a * tmp + (Integer.bitCount(h) ^ tmp);
      b = tmp + (h << (this.state & 31));
    }
    return Integer.rotateLeft(b, 22) + a ^ h;
  }

  /**
   * Fold a bounded 2D matrix of integers and return a compact long signature.
   */
  public long digestMatrix(int[][] matrix) {
    int work = this.state;
    int bitCount = Integer.bitCount(work);
    int a = 702100069;
    int b = bitCount ^ 0x29D93265;
    // At most 16 rows of 16 cells are read. Null rows are skipped without advancing the state, and
    // a null matrix returns the signature of the starting state.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int limit = Math.min(row.length, 16);
      for (int k = 0; k < limit; k++) {
        int cell = matrix[r][k];
        int[] mix = new int[4];
        int shift = b & 31;
        mix[0] = b >>> shift;
        mix[1] = work << shift;
        mix[2] = (a | b) ^ a & 0x85;
        mix[3] = b + a;
        for (int i = 0; i < 4; i++) {
          int shifted = a << (this.state & 31);
          work += work & 0x227 ^ (mix[i] | work) ^ shifted;
        }
        int base = this.state;
        a = (a ^ base) + (b + base);
        int folded = work ^ a - b;
        work = folded + (b + b + (folded ^ a));
        for (int i = 0; i < 3; i++) {
          b = (a + a) * 81 - Integer.rotateRight(b, cell & 31)
              - (Integer.highestOneBit(this.state) ^ work ^ a >> (work & 31));
        }
      }
    }
    // Packs two ints as in buildLongList: the rotated mix goes in the high word, and a, masked to
    // 32 bits, goes in the low word so its sign does not spill upward.
    return (long) (Integer.rotateLeft(a, 23) - b ^ work) << 32 ^ a & 0xFFFFFFFFL;
  }

  /**
   * Bucket integers into four groups using XOR and rotation-based tags.
   */
  public Map<Integer, List<Integer>> bucketByModulo4(int[] values) {
    int work = this.state;
    int reverseBytes = Integer.reverseBytes(work);
    int a = 702099926;
    int b = reverseBytes ^ 0x29D931D6;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    // Only buckets that received a value appear, in order of first use. The lists hold tagged
    // values, not the inputs.
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      // The 32-element cap is applied before the index is reversed. With 40 values, index 31 is
      // read first and values 32..39 are never read.
      int cur = values[limit - 1 - i];
      for (int j = 0; j < 4; j++) {
        a += b * b + (work + cur) * 727;
        work ^= work;
      }
      int tmp = ((this.state | a) ^ a & 0x202) - (b ^ cur);
      b = (tmp + tmp) * 73 + tmp;
      int tagged = b ^ cur;
      a ^= tagged - (a - cur);
      // Java's % keeps the sign of the dividend, so the sign bit is cleared first to keep the
      // bucket in 0..3.
      int bucket = ((Integer.rotateLeft(a, 1) - b ^ work) & 0x7FFFFFFF) % 4;
      out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(tagged);
    }
    return out;
  }

  /**
   * Deterministically derive and sort a small int array (descending when flagged).
   */
  public int[] sortInts(int[] in, boolean desc) {
    int work = this.state;
    int reverse = Integer.reverse(work);
    int a = 702099937;
    int b = reverse ^ 0x29D931E1;
    int limit = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int cur = in[i];
      int base = this.state;
      int t = b ^ (work + base) * 667;
      int u = t + (a + t - (base ^ work));
      b = u ^ work * u ^ (work + work) * 891;
      if (b - work >= 25) a += b; else work -= a * a;
      out[i] = Integer.rotateLeft(a, 30) ^ work ^ b;
    }
    for (int i = 1; i < limit; i++) {
      int key = out[i];
      int j = i - 1;
      // Insertion sort with a strict comparison, so equal values keep their relative order. At
      // most 32 elements keep the quadratic cost small, and desc only flips the comparison.
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /** Linear search returning the last index whose mixed tag equals the target, or -1. */
  public int indexOfMatch(int[] values, int target) {
    int h = this.state ^ target;
    int reverse = Integer.reverse(h);
    int a = 702100504;
    int b = reverse ^ 0x29D93418;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < limit; i++) {
      int cur = values[i];
      for (int x = 0; x < 2; x++) {
        if (h * b <= x) {
          h ^= a - a ^ a * a;
        } else {
          a += Integer.rotateLeft(a, state & 31);
        }
      }
      b -= (a + b) * 111;
      a = b - state - (b - b) * h;
      Integer.reverseBytes(h);
      Integer.rotateRight(a, state & 31);
      for (int k = 0; k < 4; k++) {
        h ^= h + a ^ (b ^ h);
      }
      // out is overwritten on every match, so the last matching index wins. -1 means no match
      // within the first 32 values, or a null array. The mix advances on every element, so the
      // same value may match at one index and not at another.
      if ((Integer.rotateLeft(a, 30) - b ^ h) == target) out = i;
    }
    return out;
  }

  /**
   * Lightweight scramble for byte arrays that returns an entirely new array
   * (input is not mutated), using a different mixing schedule than scrambleBytes.
   *
   * @param input original bytes
   * @param seed  scrambling seed
   * @return new byte array scrambled from input
   */
  public byte[] scrambleBytesAlt(byte[] input, int seed) {
    int key = seed ^ state;
    int bitCount = Integer.bitCount(key);
    int flow = 702100175;
    int mix = bitCount ^ 0x29D932CF;
    // Returns a fresh array of at most 32 bytes. The input array is only read.
    int limit = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte b = input[i];
      int t = flow ^ (key + mix ^ Integer.rotateLeft(flow, key & 31));
      int u = key + ((state | mix) ^ mix & 0xaf);
      flow = t ^ mix * u + (Integer.reverse(t) ^ u);
      for (int j = 0; j < 2; j++) {
        u += (u << (flow & 31)) + (u ^ flow);
      }
      int res = u - (u >>> (flow & 31));
      key = res - ((res ^ flow) - (mix - flow));
      out[i] = (byte) (Integer.rotateLeft(flow, 16) ^ key ^ mix);
    }
    return out;
  }

  /**
   * Scale a small double array with seeded integers.
   */
  public double[] scaleDoubles(double[] input) {
    int bitCount = Integer.bitCount(state);
    int a = 702099995;
    int b = bitCount ^ 0x29D9321B;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      long bits = Double.doubleToLongBits(input[i]);
      // Only the low 32 bits of the double's bit pattern feed the mix. Values that differ only in
      // sign, exponent or upper mantissa share the same k.
      int k = (int) bits;
      int d = b - state;
      a ^= d * k + (d + k);
      int rounds = 1;
      while (rounds-- > 0) {
        b ^= (a + b) * 365;
        a += (d + a) * 337;
      }
      int high = Integer.highestOneBit(k) ^ b;
      int shift = b & 31;
      int mixed = high - ((high << shift) - (k + b));
      if ((state ^ b) >= a) {
        a -= (a ^ mixed) - ((a | a) ^ a & 0x95);
      } else {
        mixed -= b + Integer.rotateLeft(a, shift);
      }
      b = state + a;
      // The multiplier is (mix & 0x7F) + 1, always 1..128. The divisor is |b| + 1, at least 1; b
      // is widened to double before abs, so Integer.MIN_VALUE gives 2147483649. Example: mix &
      // 0x7F = 5 and b = -3 give a factor of 6 / 4 = 1.5. The multiply runs before the divide, so
      // a finite value near Double.MAX_VALUE can overflow to infinity. NaN stays NaN and zero
      // stays zero.
      out[i] = input[i] * (((Integer.rotateLeft(a, 15) - b ^ mixed) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Mix a string from the end to the start to vary folding order without changing output size.
   */
  public int mixStringReverse(String input, int seed) {
    int h = seed ^ this.state;
    int bitCount = Integer.bitCount(h);
    int a = 702100019;
    int b = bitCount ^ 0x29D93233;
    char[] chars = input == null ? new char[0] : input.toCharArray();
    int limit = Math.min(chars.length, 64);
    for (int i = 0; i < limit; i++) {
      // limit is applied before reversing, so a string longer than 64 chars is read from char 63
      // down to char 0. The tail past 64 is ignored, not the head.
      char c = chars[limit - 1 - i];
      int t = (b | h) ^ h & 0x60;
      a += (a + c) * 657 + (h + h) * 785;
      if (Integer.rotateLeft(a, c & 31) < c) {
        a -= t + this.state;
        t = (h + c) * 815;
      } else {
        h = h ^ Integer.bitCount(h) ^ (h ^ h);
      }
      b = t - t * a;
      switch ((a - a) & 3) {
        case 0:
          a -= Integer.reverse(c) ^ h ^ (h + c) * 661;
          break;
        case 1:
          h += h ^ b;
          break;
        case 2:
          h -= b + h;
          break;
        case 3:
          b -= b << (h & 31);
          break;
        default:
          a += Integer.rotateRight(h, this.state & 31) ^ b + a;
          break;
      }
    }
    return Integer.rotateLeft(a, 20) ^ h ^ b;
  }

  /** Fold two ints with the state into a single int. */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ state;
    Integer.reverseBytes(x);
    int rounds = 1;
    while (rounds-- > 0) {
      x += x - 702100142;
    }
    Integer.lowestOneBit(a);
    Integer.rotateRight(x, 14);
    for (int i = 0; i < 3; i++) {
    }
    int w = -46661848 + x * a;
    int v = 702100108 - (Integer.highestOneBit(w) ^ 0x7A6B57F2);
    return Integer.rotateLeft(702100142, 17) ^ w ^ v;
  }

  /**
   * Shuffle small byte arrays deterministically into a new array.
   */
  public byte[] xorBytes(byte[] input, int mask) {
    int key = mask ^ this.state;
    int reverseBytes = Integer.reverseBytes(key);
    int flow = 702100086;
    int mix = reverseBytes ^ 0x29D93276;
    // The output is a new array capped at 32 bytes; a null input gives length 0.
    int limit = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte b = input[i];
      mix -= (mix + flow) * 787;
      int mixed = key + flow ^ (key ^ mix);
      if ((mix ^ b) >= b) {
        key = mixed ^ Integer.rotateRight(flow, mixed & 31) - (mixed + mixed);
        mix -= (mix + flow) * 81;
      } else {
        key = mixed ^ ((flow | mixed) ^ flow & 0xe1) - ((flow | flow) ^ flow & 0x3a4);
      }
      flow += (flow << (key & 31)) - (Integer.bitCount(state) ^ mix);
      out[i] = (byte) (Integer.rotateLeft(flow, 30) + mix ^ key);
    }
    return out;
  }

  /**
   * Compute running digests from ints.
   */
  public long[] digestInts(int[] values) {
    int work = this.state;
    int reverse = Integer.reverse(work);
    int a = 702100008;
    int b = reverse ^ 0x29D93228;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[limit];
    // acc starts at 0 and only grows by wrapping addition, so out[0] is the first element's digest
    // alone.
    long acc = 0L;
    for (int i = 0; i < limit; i++) {
      int cur = values[i];
      int t = b - (b + a) * 801;
      if (work * 409 < a) {
        t = work >> (a & 31);
      } else {
        a -= a >> (this.state & 31) ^ (Integer.reverse(t) ^ a);
      }
      int j = 2;
      while (j-- > 0) {
        if (Integer.rotateLeft(t, t & 31) < j) {
          work ^= (Integer.reverse(a) ^ a) + (Integer.reverseBytes(a) ^ a);
        } else {
          t -= (a | work) ^ a & 0x2ce ^ (this.state + t) * 177;
        }
      }
      int u = a + (Integer.reverseBytes(work) ^ work);
      int shift = t & 31;
      work ^= t >>> shift;
      b = t + (Integer.rotateLeft(t, shift) + (t + t) * 65);
      // cur enters the digest only here, as the shift distance cur & 31. Only the low five bits of
      // each value matter, so 3 and 35 produce the same output.
      a = u - (u - b - (work >>> (cur & 31)));
      // Long addition wraps silently. acc is cumulative, so out[i] depends on values[0..i], and
      // changing one input alters that entry and every later one.
      acc += (long) (Integer.rotateLeft(a, 12) ^ work ^ b) << 32 ^ a & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Compute a digest long from longs.
   */
  public long digestLongs(long[] values) {
    int work = this.state;
    int reverseBytes = Integer.reverseBytes(work);
    int a = 702100655;
    int b = reverseBytes ^ 0x29D934AF;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      int[] mix = new int[4];
      long v = values[i];
      mix[0] = a + a;
      mix[1] = Integer.rotateLeft(work, b & 31);
      mix[2] = b >> (a & 31);
      // This is the only place v is read. The high half is folded into the low half and five bits
      // are kept as a rotation distance, so longs that agree in those folded bits digest the same.
      mix[3] = Integer.rotateRight(work, (int) (v ^ v >>> 32) & 31);
      for (int k = 0; k < 4; k++) {
        b ^= (mix[k] | b) ^ b & 0x2bb;
      }
      work ^= Integer.rotateLeft(a, work & 31) + this.state * a;
      int j = 4;
      while (j-- > 0) {
        if ((Integer.reverse(this.state) ^ a) < 4) {
          a ^= b - this.state ^ Integer.rotateRight(a, b & 31);
        } else {
          a = Integer.rotateLeft(a, b & 31);
        }
      }
      a = (Integer.rotateLeft(work, b & 31) + (Integer.highestOneBit(work) ^ b) | work) ^ work & 0x8b;
    }
    // High word from the rotated mix, low word from a masked to 32 bits so a negative a does not
    // flip the high word.
    long acc = (long) (Integer.rotateLeft(a, 1) - b ^ work) << 32 ^ a & 0xFFFFFFFFL;
    return acc;
  }

  /**
   * Digest values from a 2D matrix, reading each row from its end.
   */
  public long digestMatrixAlt(int[][] values) {
    int work = this.state;
    int reverse = Integer.reverse(work);
    int a = 702099980;
    int b = reverse ^ 0x29D9320C;
    // Same 16 by 16 bound as digestMatrix. A null row leaves the running state untouched.
    int rows = values == null ? 0 : Math.min(values.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = values[r];
      if (row == null) continue;
      int limit = Math.min(row.length, 16);
      for (int i = 0; i < limit; i++) {
        // Reads each row's first 16 cells from right to left. Cells past column 16 are never read.
        int v = values[r][limit - 1 - i];
        int base = this.state;
        int tag = (b - ((b >> (a & 31)) - ((a | base) ^ a & 0x3e3)) | a) ^ a & 0x33c;
        if (work >>> (work & 31) != a) {
          int t = tag - ((tag ^ base) - ((work | tag) ^ work & 0x208));
          tag = t + (t * a ^ (a + a) * 977);
        } else {
          a = a * tag ^ work >>> (v & 31);
        }
        a += (work | tag) ^ work & 0x2c2;
        b = (tag | a) ^ a & 0x32c ^ tag * base;
        work += ((a | base) ^ a & 0x37) + work * b;
      }
    }
    // Same packing as digestMatrix: the cast happens before the 32-bit shift, and the masked a
    // fills the low word.
    return (long) (Integer.rotateLeft(a, 30) ^ work ^ b) << 32 ^ a & 0xFFFFFFFFL;
  }

  /**
   * Build a small histogram over three buckets using character codes.
   */
  public int[] histogramMod3(String input) {
    int work = this.state;
    int bitCount = Integer.bitCount(work);
    int a = 702100665;
    int b = bitCount ^ 0x29D934B9;
    char[] chars = input == null ? new char[0] : input.toCharArray();
    int limit = Math.min(chars.length, 64);
    int[] buckets = new int[3];
    for (int i = 0; i < limit; i++) {
      char c = chars[i];
      int t = work ^ ((work | a) ^ work & 0x3f);
      a = t >>> (a & 31);
      int base = this.state;
      int tag = t ^ (t << (base & 31)) - (t - base);
      for (int j = 0; j < 3; j++) {
        if (tag - this.state > a) {
          b += (b | c) ^ b & 0x176;
        } else {
          a ^= (Integer.highestOneBit(a) ^ a) - (b + j);
        }
      }
      work = tag ^ Integer.rotateLeft(tag, c & 31) - (a + a) * 411;
      // The sign bit is cleared so % 3 lands in 0..2. Each char adds (b & 3) + 1, that is 1..4, so
      // for n chars the bucket total lies in n..4n; 10 chars sum to 10..40.
      buckets[((Integer.rotateLeft(a, 18) + b ^ work) & 0x7FFFFFFF) % 3] += (b & 3) + 1;
    }
    return buckets;
  }

  /** Mix a string with a seed and the state, choosing a mixing step per character. */
  public int mixStringSeeded(String input, int seed) {
    {
      int h0 = seed ^ this.state;
      int reverseBytes = Integer.reverseBytes(h0);
      int b = 702100520;
      int a = reverseBytes ^ 0x29D93428;
      char[] chars = input == null ? new char[0] : input.toCharArray();
      int len = Math.min(chars.length, 64);
      for (int index = 0; index < len; index++) {
        char c = chars[index];
        int t = b + (b - this.state);
        Integer.rotateRight(a, t & 31);
        for (int j = 0; j < 4; j++) {
          t ^= t;
        }
        b = t - ((Integer.highestOneBit(a) ^ a) - (t ^ t));
        int st = this.state;
        switch ((h0 ^ st) & 3) {
          case 0:
            b += st * a;
            break;
          case 1:
            b ^= Integer.rotateRight(b, st & 31);
            break;
          case 2:
            a += (b + a) * 721 - (Integer.highestOneBit(a) ^ a);
            break;
          default:
            b += ((st | h0) ^ h0 & 0x34a) - (b ^ h0);
            break;
        }
        a ^= (c | b) ^ b & 0x206;
      }
      return Integer.rotateLeft(b, 17) ^ h0 ^ a;
    }
  }

  /** Derive values from the input and insertion-sort them (descending when flagged). */
  public int[] sortIntsAlt(int[] input, boolean desc) {
    int work = this.state;
    int reverse = Integer.reverse(work);
    int a = 702100659;
    int b = reverse ^ 0x29D934B3;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int cur = input[i];
      int t;
      if (((b | b) ^ b & 0x1fb) < cur) {
        b += work - this.state;
        t = (Integer.lowestOneBit(cur) ^ b) - Integer.rotateRight(a, b & 31);
      } else {
        t = (this.state + a) * 401;
      }
      int sum = a + t;
      b += (work | sum) ^ work & 0x38f;
      int u = sum - (work + cur - sum * sum);
      if (Integer.rotateLeft(u, b & 31) != 21) {
        work += u & 0x316 ^ (u | work);
      } else {
        b ^= (b + 1) * 617;
      }
      a = (cur + b) * 165 - (b >> (b & 31)) - (b - work);
      out[i] = Integer.rotateLeft(a, 9) + b ^ work;
    }
    for (int i = 1; i < limit; i++) {
      int key = out[i];
      int j = i - 1;
      // Same insertion sort as sortInts: stable, ascending unless desc is set.
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /** Scale a small double array with factors derived from the state. */
  public double[] scaleDoublesAlt(double[] input) {
    int work = this.state;
    int reverseBytes = Integer.reverseBytes(work);
    int a = 702100241;
    int b = reverseBytes ^ 0x29D93311;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      Double.doubleToLongBits(input[i]);
      b ^= (a | work) ^ a & 0x358 ^ work + a;
      int j = 4;
      while (j-- > 0) {
        int base = this.state;
        if ((work + base) * 31 > work) {
          b -= (base | a) ^ a & 0x1b8;
        } else {
          a -= work + a + (a ^ a);
        }
      }
      work = b ^ b;
      double denom = Math.abs((double) b) + 1.0;
      // denom is at least 1 and the multiplier is 1..128. The product is formed first, so very
      // large inputs may reach infinity.
      out[i] = input[i] * (((Integer.rotateLeft(a, 13) + b ^ work) & 0x7F) + 1.0) / denom;
    }
    return out;
  }

  /** Return the last index whose mixed tag equals the needle, or -1. */
  public int findMatchIndex(int[] haystack, int needle) {
    int h = this.state ^ needle;
    int reverse = Integer.reverse(h);
    int a = 702100262;
    int b = reverse ^ 0x29D93326;
    int limit = haystack == null ? 0 : Math.min(haystack.length, 32);
    int out = -1;
    for (int i = 0; i < limit; i++) {
      int v = haystack[i];
      int sum = b + a;
      int u = sum - ((Integer.reverse(sum) ^ sum) + this.state * a);
      int rounds = 3;
      int j = 3;
      int base;
      do {
        a ^= (u | v) ^ u & 0x33d;
        base = this.state;
        h -= (h | base) ^ h & 0x32c;
      } while (--j > 0);
      a -= (a | h) ^ a & 0x189;
      int w = (h + h) * 415;
      b = w - (base + w) * 511;
      while (rounds-- > 0) {
        if ((h ^ a) == h) {
          b -= Integer.rotateRight(b, h & 31) - (b ^ h);
        } else {
          h -= h >> (a & 31);
        }
      }
      // A later match replaces an earlier one, which gives last-index semantics; with no match, -1
      // is returned.
      if ((Integer.rotateLeft(a, 9) ^ h ^ b) == needle) out = i;
    }
    return out;
  }

  /** Map each input position to a value derived from the state. */
  public int[] transformInts(int[] values) {
    int work = this.state;
    int a = Integer.reverse(work) ^ 0x29D933FD;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int k = 0; k < limit; k++) {
      int cur = values[k];
      a ^= work - 702100477 + Integer.rotateRight(work, 29);
      int t = work ^ Integer.rotateRight(702100477, work & 31) + Integer.rotateRight(702100477, this.state & 31);
      int u = 1404200954 + (t & 0x1fd ^ (this.state | t));
      for (int j = 0; j < 2; j++) {
        a += (Integer.bitCount(this.state) ^ u) - (a + a);
      }
      int base = this.state;
      int v = u ^ (u ^ base);
      work = Integer.rotateLeft(702100477, base & 31) - (Integer.reverseBytes(v) ^ 0x29D933FD) + v;
      out[k] = Integer.rotateLeft(702100477, 20) + a ^ work;
    }
    return out;
  }

  /** Mix two ints with the state and fold in the GCD of two derived longs. */
  public long mixGcdAlt(int seed, int x) {
    int u = seed ^ x ^ this.state;
    int res = Integer.reverse(u) ^ 0x29D931D1;
    int a = res + ((u | res) ^ u & 0x221) - (u - u);
    int b;
    if (Integer.rotateLeft(a, a & 31) < 4) {
      int t = u - (702099921 + seed ^ (Integer.highestOneBit(702099921) ^ a));
      int w = 702099921 + t;
      b = t - (w + w);
    } else {
      int base = this.state;
      b = u ^ u + base - ((base | 0x29D931D1) ^ 0xC0);
    }
    int lowFold = b ^ Integer.rotateRight(b, 17) + (a - seed);
    int highFold = 702099921 + ((lowFold | lowFold) ^ lowFold & 0xEB);
    // Same bounds as in mixGcd: seed and x are widened before abs and 1..256 is added, so m and n
    // are at least 1 and the loop below always ends.
    long m = Math.abs((long) seed) + (lowFold & 255) + 1L;
    long n = Math.abs((long) x) + (highFold & 255) + 1L;
    while (n != 0) {
      long t = m % n;
      m = n;
      n = t;
    }
    return m ^ (lowFold ^ Integer.rotateLeft(highFold, 1) ^ a);
  }

  /** Derive values from the state and selection-sort them (descending when flagged). */
  public int[] sortIntsBySelection(int[] values, boolean desc) {
    int work = this.state;
    int a = 0x29D9348C ^ Integer.reverseBytes(work);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int cur = values[i];
      Integer.rotateRight(a, work & 31);
      work += a - a + (work << (a & 31));
      int t = this.state * work;
      for (int j = 0; j < 3; j++) {
        t = (work + work) * 995;
        a -= (this.state + a) * 745 - ((a | j) ^ a & 0x35e);
      }
      out[i] = Integer.rotateLeft(t, 25) - a ^ work;
    }
    for (int i = 0; i < limit; i++) {
      int best = i;
      for (int j = i + 1; j < limit; j++) {
        // Selection sort. Each pass moves the smallest value left in the tail to position i, or
        // the largest when desc is set. When best == i, the swap leaves the array unchanged.
        if (desc ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /** Build up to 64 longs from a seed mixed with the state. */
  public List<Long> buildLongListAlt(int seed) {
    int h = this.state ^ seed;
    int reverse = Integer.reverse(h);
    int a = 702100673;
    int b = reverse ^ 0x29D934C1;
    List<Long> out = new ArrayList<>();
    // The seed is clamped to 0..64 for the count, as in buildLongList. A negative seed yields an
    // empty list.
    int limit = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < limit; i++) {
      int t = a - (Integer.bitCount(b) ^ a);
      int u = b + (Integer.highestOneBit(h) ^ h);
      for (int j = 0; j < 4; j++) {
        u -= Integer.lowestOneBit(this.state) ^ u;
        h -= (t + j) * 871;
      }
      int rotateRight = Integer.rotateRight(u, t & 31);
      int base = this.state;
      a = t ^ rotateRight + (u ^ base);
      int w = u + (((u | h) ^ u & 0x18e) - ((base | h) ^ h & 0x9e));
      b = w - ((a + i) * 653 + ((h | w) ^ h & 0x2e7));
      // Same long packing as buildLongList: the shifted mix is in the high word and a, masked to
      // 32 bits, is in the low word.
      out.add((long) (Integer.rotateLeft(a, 26) + b ^ h) << 32 ^ a & 0xFFFFFFFFL);
    }
    return out;
  }

  /** Derive new keys by prefixing the namespace and appending a mixed hex tag. */
  public Map<String, String> hashMapKeysAlt(Map<String, String> input, String namespace) {
    int work = this.state;
    int reverseBytes = Integer.reverseBytes(work);
    int a = 702100201;
    int b = reverseBytes ^ 0x29D932E9;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String ns = namespace == null ? "" : namespace;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      int base = this.state;
      if (b - base >= work) {
        int t = b - (b + base - base * b);
        b = t - (t + t - Integer.rotateRight(work, hk & 31));
      } else {
        a -= Integer.rotateLeft(a, work & 31) + (b + work) * 45;
      }
      for (int j = 0; j < 2; j++) {
        b = (work + work) * 567 - (work - a);
      }
      int t = b - Integer.rotateLeft(a, work & 31);
      work += hk + t + (t - a);
      b = t + (a << (t & 31) ^ (work ^ a));
      // As in hashMapKeys, the tag depends on all earlier entries, and colliding derived keys keep
      // only the last value.
      String derived = ns + k + Integer.toHexString(Integer.rotateLeft(a, 3) - b ^ work);
      out.put(derived, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Scale a small double array with factors derived from each value's low bits. */
  public double[] scaleDoublesB(double[] values) {
    int bitCount = Integer.bitCount(state);
    int a = 702100623;
    int b = bitCount ^ 0x29D9348F;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      long bits = Double.doubleToLongBits(values[i]);
      int k = (int) bits;
      int j = 4;
      while (j-- > 0) {
      }
      int d = a - state;
      a ^= d + b ^ (d + k) * 61;
      b += k + a ^ d * a;
      double res = Math.abs((double) b) + 1.0;
      // The factor is 1..128 over a divisor of at least 1, so a value's sign is kept and zero
      // stays zero.
      out[i] = values[i] * (((Integer.rotateLeft(a, 19) + b ^ d) & 0x7F) + 1.0) / res;
    }
    return out;
  }

  /** Derive new keys by prefixing the namespace and appending a mixed hex tag. */
  public Map<String, String> hashMapKeysB(Map<String, String> input, String namespace) {
    int bitCount = Integer.bitCount(state);
    int a = 702100657;
    int b = bitCount ^ 0x29D934B1;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String ns = namespace == null ? "" : namespace;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      int t = (a + a) * 409 - (Integer.highestOneBit(b) ^ b);
      int u = a + (t - state - (b ^ b));
      int w = t ^ (Integer.bitCount(hk) ^ u);
      int j = 2;
      do {
        w -= u - state ^ ((b | w) ^ b & 0x4e);
        b ^= (u | j) ^ u & 0xa9 ^ (w + u) * 503;
      } while (--j > 0);
      a = u * b;
      b += (w ^ a) + hk * w;
      // The tag chains through a and b across entries, so reordering the input map changes the
      // derived keys.
      String derived = ns + k + Integer.toHexString(Integer.rotateLeft(a, 9) + b ^ w);
      out.put(derived, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Scale a small double array with factors derived from the state. */
  public double[] scaleDoublesC(double[] values) {
    {
      int work = this.state;
      int reverse = Integer.reverse(work);
      int a = 702099980;
      int b = reverse ^ 0x29D9320C;
      int limit = values == null ? 0 : Math.min(values.length, 32);
      double[] out = new double[limit];
      for (int i = 0; i < limit; i++) {
        long bits = Double.doubleToLongBits(values[i]);
        int k = (int) bits;
        a -= Integer.rotateRight(work, b & 31) + ((work | a) ^ work & 0x194);
        for (int j = 0; j < 3; j++) {
          work *= work;
        }
        int t = work - (Integer.bitCount(this.state) ^ a);
        int j = 2;
        do {
          if (((a | b) ^ a & 0x313) > 8) {
            b -= b * k;
          } else {
            b ^= (b << (t & 31)) - (Integer.lowestOneBit(a) ^ t);
          }
        } while (--j > 0);
        Integer.reverse(t);
        work = (Integer.bitCount(this.state) ^ a ^ (a ^ b)) + (this.state ^ a);
        double res = Math.abs((double) b) + 1.0;
        // The factor is (mix & 0x7F) + 1, in 1..128, divided by |b| + 1, which is at least 1.
        out[i] = values[i] * (((Integer.rotateLeft(a, 9) ^ work ^ b) & 0x7F) + 1.0) / res;
      }
      return out;
    }
  }

  /** Build a histogram over nine buckets, reading the string from its end. */
  public int[] histogramMod9(String input) {
    {
      int work = this.state;
      int reverse = Integer.reverse(work);
      int a = 702100481;
      int b = reverse ^ 0x29D93401;
      char[] chars = input == null ? new char[0] : input.toCharArray();
      int limit = Math.min(chars.length, 64);
      int[] buckets = new int[9];
      for (int i = 0; i < limit; i++) {
        // Reads the first 64 chars from last to first. Chars beyond the 64th never take part.
        char c = chars[limit - 1 - i];
        int t = (work + work) * 305;
        int u = t + ((b + t) * 163 + (t ^ t));
        switch ((a + c) * 955 & 3) {
          case 0:
            b += a - this.state;
            break;
          case 1:
            b ^= Integer.rotateRight(u, c & 31);
            break;
          case 2:
            b *= a;
            break;
          case 3:
            b *= this.state;
            break;
          default:
            a = (u | u) ^ u & 0xbd;
            break;
        }
        work = u + (a * a - Integer.rotateRight(a, b & 31));
        int w = a + (work * b + (a - work));
        int base = this.state;
        if (w * base == w) {
          w += (w >>> (base & 31)) + (c + b);
        } else {
          work -= w;
        }
        a = w ^ (w ^ base);
        // Clearing the sign bit keeps % 9 in 0..8. Each char adds 1..4 to one bucket.
        int bucket = ((Integer.rotateLeft(a, 16) - b ^ work) & Integer.MAX_VALUE) % 9;
        buckets[bucket] += (b & 3) + 1;
      }
      return buckets;
    }
  }

  /** Build a histogram over seven buckets from the string's characters. */
  public int[] histogramMod7(String input) {
    int work = this.state;
    int reverseBytes = Integer.reverseBytes(work);
    int a = 702100567;
    int b = reverseBytes ^ 0x29D93457;
    char[] chars = input == null ? new char[0] : input.toCharArray();
    int limit = Math.min(chars.length, 64);
    int[] buckets = new int[7];
    for (int i = 0; i < limit; i++) {
      char c = chars[i];
      int av = a - (Integer.reverse(work) ^ a);
      int base = this.state;
      int u = work + ((work + base) * 483 ^ av - b);
      if (((u | b) ^ u & 0x197) != b) {
        a = av + ((base | b) ^ b & 0xd2);
      } else {
        a = u + u ^ u >> (base & 31);
      }
      switch (((b | b) ^ b & 0x277) & 3) {
        case 0:
          b = b ^ c ^ u * c;
          break;
        case 1:
          b -= Integer.rotateLeft(u, c & 31) - (u + c) * 509;
          break;
        case 2:
          u = (u + a) * 397 + (b + c) * 229;
          break;
        default:
          a = (a + b) * 989 ^ b << (b & 31);
          break;
      }
      b = Integer.rotateRight(b, u & 31);
      work = u - (c ^ b);
      // hv is non-negative, so hv % 7 is a valid index, 0..6.
      int hv = (Integer.rotateLeft(a, 22) ^ work ^ b) & Integer.MAX_VALUE;
      buckets[hv % 7] += (b & 3) + 1;
    }
    return buckets;
  }

  /** Mix a single int with the state. */
  public int mixSingle(int seed) {
    int a = state ^ seed;
    int b = Integer.reverse(a) ^ 0x29D933CD;
    int c = 702100429 + (((0x29D933CD | seed) ^ 0x341) - 702100429 * a);
    if ((b + c) * 95 != 24) {
      b = Integer.rotateRight(a, a & 31) ^ (Integer.reverse(a) ^ a);
    } else {
      c = c + c - (a << (b & 31));
    }
    int folded = b ^ (b ^ c);
    int mixed = seed * c - (folded + a) ^ folded;
    return a ^ Integer.rotateLeft(c, 10) - mixed;
  }

  /** Mix a single int with the state and fixed constants. */
  public int mixConstant(int seed) {
    int reverse = Integer.reverse(this.state ^ seed);
    int b = reverse ^ 0x29D9341D;
    int work = this.state;
    int a = 702100484;
    int c = (702100484 + work >= 1 ? b ^ ((b | 0x29D9341D) ^ b & 0x1c5) + reverse
        : (Integer.highestOneBit(work) ^ b) - (this.state + 702100509) ^ b) + 1404200993;
    switch (((c | seed) ^ c & 0x200) & 3) {
      case 0:
        c += 702100509 * c;
        break;
      case 1:
        a = 702100484 + (c << (seed & 31) ^ c + c);
        break;
      default:
        c -= (c + seed) * 603 + (702100509 - seed);
        break;
    }
    int d = c + ((c + c) * 337 + (c + 702100509) * 243);
    return Integer.rotateLeft(702100509, 18) ^ a ^ d;
  }

  /** Count trimmed strings, each tagged with a mixed hex suffix. */
  public Map<String, Integer> countStrings(String[] items) {
    int x = this.state;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 702099999;
    int z = reverseBytes ^ 0x29D9321F;
    int limit = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String s = items[i];
      // A null item hashes as 0 instead of throwing, and it contributes an empty prefix to its key
      // below.
      int hc = s == null ? 0 : s.hashCode();
      y += y - z;
      int w = x - (x << (x & 31));
      x = (y << (hc & 31)) - (w - w);
      switch ((x - z) & 3) {
        case 0:
          y = (z + z) * 253 ^ y * z;
          break;
        case 1:
          x += z >>> (y & 31) ^ (this.state + z) * 309;
          break;
        default:
          y -= hc;
          break;
      }
      String s1 = items[i];
      // The suffix is (mix & 0x1F) in hex, so one of "0".."f" or "10".."1f". The mix state
      // advances per item, so equal strings at different positions can get different suffixes and
      // be counted under separate keys. trim drops leading and trailing chars up to U+0020.
      String key = (s1 == null ? "" : s1.trim()) + Integer.toHexString((Integer.rotateLeft(y, 2) + z ^ x) & 0x1F);
      Integer current = counts.get(key);
      // A new key starts at 1. A repeated key is put again, which updates its entry in place, so
      // the LinkedHashMap keeps first-seen order.
      int increment = (current == null) ? 1 : (current + 1);
      counts.put(key, increment);
    }
    return counts;
  }

  /** Scale a small double array with factors derived from the state. */
  public double[] scaleDoublesD(double[] values) {
    int x = this.state;
    int y = Integer.bitCount(x) ^ 0x29D93250;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      Double.doubleToLongBits(values[i]);
      Integer.reverseBytes(this.state);
      for (int j = 0; j < 3; j++) {
        x += Integer.rotateLeft(x, this.state & 31);
      }
      y = y - (Integer.highestOneBit(x) ^ x) - 702099984;
      x ^= y >> (y & 31);
      // Same scaling rule: a multiplier of 1..128, applied before division by |y| + 1.
      out[i] = values[i] * (((Integer.rotateLeft(702100048, 29) - y ^ x) & 0x7F) + 1.0)
          / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /** Bucket tagged integers into ten sorted groups. */
  public Map<Integer, List<Integer>> bucketByModulo10(int[] values) {
    int s = this.state;
    int bitCount = Integer.bitCount(s);
    int a = 702100695;
    int b = bitCount ^ 0x29D934D7;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    // A TreeMap iterates buckets in ascending order, 0..9. Only buckets that received a value
    // appear, and each list holds cur ^ b rather than the input value.
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < limit; i++) {
      int cur = values[i];
      int t = s - Integer.rotateLeft(a, cur & 31);
      int sub = 3;
      while (sub-- > 0) {
        if ((t ^ sub) == a) {
          a ^= b ^ b;
        } else {
          a += this.state;
        }
      }
      Integer.rotateRight(t, a & 31);
      a = this.state * t;
      int rotateLeft = Integer.rotateLeft(b, t & 31);
      int base = this.state;
      s = t - (rotateLeft ^ t >> (base & 31));
      if (b + a != a) {
        b ^= a + a;
        a = s * s;
      } else {
        b -= s + b - ((base | s) ^ s & 0xa4);
      }
      // The sign bit is cleared before % 10 so the bucket key is 0..9.
      int bucket = ((Integer.rotateLeft(a, 13) - b ^ s) & Integer.MAX_VALUE) % 10;
      buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(cur ^ b);
    }
    return buckets;
  }

  /** Return the last index whose mixed tag equals the needle, or -1. */
  public int findMatchLast(int[] haystack, int needle) {
    int h = state ^ needle;
    Integer.reverse(h);
    int limit = haystack == null ? 0 : Math.min(haystack.length, 32);
    int res = -1;
    int a = 702100451;
    for (int i = 0; i < limit; i++) {
      int cur = haystack[i];
      int t = (a + a) * 261;
      h -= h ^ h ^ (a ^ t);
      int j = 1;
      while (j-- > 0) {
        if (((a | h) ^ a & 0x371) == h) {
          h -= t >> (t & 31);
        } else {
          h += h * h ^ h - state;
        }
      }
      a ^= h - t - (h + a) * 773;
      int u = t - ((t ^ cur) - (t - a));
      if (state + a > 4) {
        h = (Integer.bitCount(cur) ^ a) - ((u | a) ^ u & 0xa8);
      } else {
        u += (Integer.reverseBytes(h) ^ a) - (h + a);
      }
      int w = u + a;
      int cand = (state + a) * 251 ^ w;
      // Precedence: + binds before ^, so this compares h ^ (rotateLeft(a, 4) + cand) with needle.
      // A later match overwrites res.
      if ((h ^ Integer.rotateLeft(a, 4) + cand) == needle) res = i;
    }
    return res;
  }

  /** Compute a digest long while walking the longs from the end. */
  public long digestLongsAlt(long[] values) {
    int x = this.state;
    int s = Integer.bitCount(x);
    int a = 702100422;
    int steps = s ^ 0x29D933C6;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      // Walks the first 32 longs from the last to the first, so later array elements past 32 are
      // ignored.
      long v = values[limit - 1 - i];
      int base = this.state;
      int t = steps + (a * base + Integer.rotateLeft(x, base & 31));
      for (int j = 0; j < 4; j++) {
      }
      int cc = Integer.bitCount(x) ^ x;
      steps = t - (Integer.lowestOneBit(t) ^ cc);
      x = x + (((this.state | steps) ^ steps & 0x172) + (steps >>> (x & 31))) + (cc + cc) * 983;
      a = cc + (cc + steps) * 471;
    }
    // High word from the mix and low word from a masked to 32 bits, so the sign of a stays out of
    // the high half.
    return (long) (Integer.rotateLeft(a, 28) ^ x ^ steps) << 32 ^ a & 0xFFFFFFFFL;
  }

  /** Map each character, from the end, to a printable character. */
  public String mixToString(String input) {
    int s = state;
    int reverse = Integer.reverse(s);
    int a = 702100754;
    int steps = reverse ^ 0x29D93512;
    char[] chars = input == null ? new char[0] : input.toCharArray();
    int limit = Math.min(chars.length, 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      int[] mix = new int[4];
      // Reads the first 64 chars in reverse order, so the output string is at most 64 chars long.
      char c = chars[limit - 1 - i];
      a = a - steps - Integer.rotateLeft(a, c & 31);
      int t = steps ^ steps >>> (s & 31);
      mix[0] = Integer.lowestOneBit(c) ^ t;
      mix[1] = (s | s) ^ s & 0x17d;
      mix[2] = a >>> (a & 31);
      mix[3] = (s + s) * 857;
      for (int j = 0; j < 4; j++) {
        s ^= ((a | s) ^ a & 0x56) - (mix[j] + t) * 613;
      }
      steps = t - (s - this.state ^ (s + t) * 275);
      // Masking to six bits and adding 32 keeps every output char in 32..95, space through
      // underscore in ASCII. Exactly one char is appended per char read.
      builder.append((char) (((Integer.rotateLeft(a, 6) + steps ^ s) & 0x3F) + 32));
    }
    return builder.toString();
  }

  /** Map each input value to a mixed int. */
  public int[] transformIntsAlt(int[] values) {
    int s = this.state;
    int reverseBytes = Integer.reverseBytes(s);
    int a = 702099861;
    int steps = reverseBytes ^ 0x29D93195;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int cur = values[i];
      int cc = a + (steps - cur - (Integer.reverseBytes(a) ^ a));
      int u = cc ^ cc + cur;
      steps = steps - u + (steps << (s & 31));
      int w;
      if ((steps ^ steps) < cur) {
        w = u + cur;
        steps ^= cur * steps - (this.state ^ s);
      } else {
        w = u - (steps >> (steps & 31));
      }
      a = w ^ steps ^ w;
      for (int j = 0; j < 4; j++) {
        int m = steps | s;
        if ((steps & 0xc2 ^ m) > s) {
          a -= (a | a) ^ a & 0x2b1;
        } else {
          steps ^= m ^ steps & 0x2bb ^ steps + s;
        }
      }
      out[i] = Integer.rotateLeft(a, 6) ^ s ^ steps;
    }
    return out;
  }

  /** Mix two ints with the state. */
  public int mixPairAlt(int x, int y) {
    int c = state;
    int jugement = y ^ x ^ c;
    int s1 = Integer.reverseBytes(jugement);
    int base = 702099893;
    int k = 0x29D931B5 ^ s1;
    int mixed = jugement - (jugement - jugement - k * jugement);
    // >> binds before &, so this takes bits 21..22 of mixed, a value 0..3.
    switch (mixed >> 21 & 3) {
      case 0:
        k ^= 702099893 + mixed;
        break;
      case 1:
        s1 = Integer.reverseBytes(mixed);
        base = 0x29D931B5 ^ s1;
        break;
      case 2:
        s1 = (mixed | mixed) ^ mixed & 0x3c6;
        base = 0x29D931B5 ^ s1;
        break;
      case 3:
        base = 702099893 - ((mixed | x) ^ mixed & 0x310);
        break;
      default:
        mixed ^= c ^ mixed;
        break;
    }
    int[] clefs = new int[2];
    int shift = x & 31;
    int spread = k ^ (base >> shift) + (base & 0x3b6 ^ (base | k));
    int zero = mixed ^ mixed;
    int folded = spread - (mixed << shift ^ ((spread | zero) ^ spread & 0x2a4));
    int result = zero - ((zero ^ folded) - (folded >>> (folded & 31)));
    clefs[0] = c ^ result;
    clefs[1] = zero;
    for (int j = 0; j < 2; j++) {
      result ^= Integer.rotateLeft(result, clefs[j] & 31);
    }
    return Integer.rotateLeft(result, 12) - folded ^ mixed;
  }

  /** Scale a small double array with factors derived from each value's low bits. */
  public double[] scaleDoublesE(double[] values) {
    int x = this.state;
    Integer.reverseBytes(x);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    int a = 702100421;
    for (int i = 0; i < limit; i++) {
      long bits = Double.doubleToLongBits(values[i]);
      int k = (int) bits;
      int shift = x & 31;
      int tmpS = x ^ k ^ Integer.rotateRight(a, shift);
      x -= Integer.rotateRight(tmpS, shift) + (Integer.lowestOneBit(x) ^ a);
      int u = tmpS + (tmpS >>> (k & 31));
      for (int j = 0; j < 2; j++) {
        u = (this.state | a) ^ a & 0x8d;
      }
      int j = 4;
      while (j-- > 0) {
        if ((Integer.lowestOneBit(j) ^ a) == j) {
          a -= Integer.highestOneBit(x) ^ u;
        } else {
          x ^= x - x ^ a * a;
        }
      }
      double den = Math.abs((double) u) + 1.0;
      // The multiplier is 1..128 and den is at least 1, so the result has the sign of the input.
      out[i] = values[i] * (((Integer.rotateLeft(a, 20) ^ x ^ u) & 0x7F) + 1.0) / den;
    }
    return out;
  }

  /** Digest a 2D matrix, reading each row from its end. */
  public long digestMatrixB(int[][] matrix) {
    {
      int s = this.state;
      int reverseBytes = Integer.reverseBytes(s);
      int a = 702100681;
      int b = reverseBytes ^ 0x29D934C9;
      // At most 16 rows are read, and null rows are skipped.
      int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
      for (int r = 0; r < rows; r++) {
        int[] row = matrix[r];
        if (row == null) continue;
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Reads the first 16 cells of the row in reverse order, the same scheme as
          // digestMatrixAlt.
          int cell = matrix[r][cols - 1 - c];
          Integer.highestOneBit(b);
          Integer.bitCount(cell);
          for (int k = 0; k < 4; k++) {
            b -= (Integer.lowestOneBit(this.state) ^ s) + Integer.rotateRight(s, a & 31);
          }
          int j = 2;
          do {
            if (((s | b) ^ s & 0x116) != j) {
              s += ((this.state | a) ^ a & 0x348) - (s + a) * 371;
            } else {
              s -= a + s + (b >>> (b & 31));
            }
          } while (--j > 0);
          s = s - (Integer.reverse(this.state) ^ b) + (cell + a);
          a -= (a | a) ^ a & 0x17c;
          b = ((a | s) ^ a & 0x353) - (s + s);
        }
      }
      // Cast before shifting so the shift by 32 takes effect, and mask a so its sign bits do not
      // overwrite the high word.
      return (long) (Integer.rotateLeft(a, 9) ^ s ^ b) << 32 ^ a & 0xFFFFFFFFL;
    }
  }

  /** Map each input value to a mixed int. */
  public int[] transformIntsB(int[] values) {
    int seed = this.state;
    int reverse = Integer.reverse(seed);
    int a = 702100344;
    int b = reverse ^ 0x29D93378;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int cur = values[i];
      for (int j = 0; j < 3; j++) {
        if (((b | seed) ^ b & 0x1cb) > 16) {
          seed ^= b * seed;
        } else {
          seed += (seed + a) * 357 + (a ^ seed);
        }
      }
      seed -= (a + b) * 749 + (a ^ cur);
      a += seed - seed - (Integer.highestOneBit(this.state) ^ b);
      int avail = b + (this.state ^ b);
      int shift = seed & 31;
      if (Integer.rotateRight(avail, shift) < cur) {
        int base = this.state;
        int c = avail ^ avail + base + (avail >>> (cur & 31));
        avail = c ^ (c >>> shift ^ (base + seed) * 659);
      } else {
        a ^= (seed | cur) ^ seed & 0x54 ^ seed - avail;
      }
      b = (avail ^ seed - cur) + (Integer.highestOneBit(this.state) ^ a);
      out[i] = Integer.rotateLeft(a, 19) ^ seed ^ b;
    }
    return out;
  }

  /** Build a histogram over eight buckets, reading the string from its end. */
  public int[] histogramMod8(String input) {
    {
      int b = this.state;
      int reverseBytes = Integer.reverseBytes(b);
      int a = 702100809;
      int c = reverseBytes ^ 0x29D93549;
      char[] chars = input == null ? new char[0] : input.toCharArray();
      int limit = Math.min(chars.length, 64);
      int[] buckets = new int[8];
      for (int i = 0; i < limit; i++) {
        // Walks backward over the first 64 chars only, because the cap is taken before reversing.
        char ch = chars[limit - 1 - i];
        int t = c + (a + ch);
        int base = this.state;
        c = t + (t - base - Integer.rotateRight(a, base & 31));
        b = ((c | a) ^ c & 0x39e) - (b ^ a);
        switch (b + b & 3) {
          case 0:
            break;
          case 1:
            b = (c | c) ^ c & 0x3d0 ^ a >> (a & 31) ^ b;
            break;
          case 2:
            b -= c * ch;
            break;
          default:
            c = b + ch;
            break;
        }
        a = Integer.reverseBytes(this.state) ^ c;
        for (int k = 0; k < 2; k++) {
          if (b - b < c) {
            a += c ^ ch;
          } else {
            a = a & 0x321 ^ (a | b) ^ a >>> (c & 31);
          }
        }
        // The sign bit is cleared so % 8 indexes 0..7. The increment uses c & 3 and is 1..4.
        int bucket = ((Integer.rotateLeft(a, 1) ^ b ^ c) & Integer.MAX_VALUE) % 8;
        buckets[bucket] += (c & 3) + 1;
      }
      return buckets;
    }
  }

  /** Mix two ints with the state and fold in the GCD of two derived longs. */
  public long gcdMixAlt(int a, int b) {
    int u = a ^ b ^ this.state;
    int d = Integer.reverse(u) ^ 0x29D93352;
    int work = this.state;
    int r = d - (u + a ^ (d ^ work));
    int spread = u + (r * 702100306 - 1330497092);
    int shifted = r ^ r >> 18;
    int mixed = spread ^ ((spread | shifted) ^ spread & 0x3a0 ^ ((work | 0x29D93352) ^ 0x300));
    int scaled = mixed + mixed * a;
    // x is at least 1 for any a, including Integer.MIN_VALUE, because a is widened to long before
    // abs.
    long x = Math.abs((long) a) + (scaled & 255) + 1L;
    // y is |b| + 83, so it is never below 83 and the first modulo cannot divide by zero.
    long y = Math.abs((long) b) + 82 + 1L;
    long t;
    while (y != 0) {
      t = x % y;
      x = y;
      y = t;
    }
    return x ^ (scaled ^ Integer.rotateLeft(702100306, 15) ^ shifted);
  }
}
