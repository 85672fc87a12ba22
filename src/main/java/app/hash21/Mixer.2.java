package app.hash21;

import app.hash20.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines over ints, strings, arrays and maps.
 */
public final class Mixer {
  /**
   * Every method starts its state from this field and reads it on each call, so changing it
   * changes every output of every method. All other working state lives in locals.
   */
  public int seed = 580837;
  public final long magic;

  public Mixer() {
    magic = 769091952L;
  }

  public List<Long> mixLongs(int size) {
    // The raw size, not the clamped one, seeds the state, so sizes 64 and 100 give 64 elements
    // each but with different values. Because relation also depends on the bound, a shorter list
    // is generally not a prefix of a longer one.
    int state = seed ^ size;
    int bitCount = Integer.bitCount(state);
    int accumulator = 769092285;
    int carry = bitCount ^ 0x2dd76abd;
    List<Long> out = new ArrayList<>();
    // Size is clamped to 0..64, so a negative size returns an empty list and anything above 64
    // returns exactly 64 elements.
    int bounded = Math.min(64, Math.max(0, size));
    for (int i = 0; i < bounded; i++) {
      int relation = bounded - 1 - i;
      int lane = accumulator + state;
      for (int j = 0; j < 2; j++) carry += seed * carry - (lane - carry);
      accumulator = lane >>> (lane & 0x1f) ^ lane * carry;
      carry -= (seed + state) * 187 + (Integer.reverse(accumulator) ^ carry);
      int route = (carry ^ seed) & 3;
      if (route != 0) {
        accumulator ^= route != 1 ? (carry | state) ^ carry & 0xd ^ state * relation : ((carry | relation) ^ carry & 0x1f7) + (state + carry);
      } else {
        state ^= (carry ^ accumulator) + ((seed | accumulator) ^ accumulator & 0x34c);
      }
      state ^= Integer.bitCount(relation) ^ carry;
      // Operator precedence makes this ((rotl(acc,7) - carry) ^ state) << 32, XORed with the
      // unsigned low word. The 0xFFFFFFFFL mask stops sign extension: with accumulator = -1 and no
      // mask, (long) -1 would flip all 64 bits instead of only the low 32.
      out.add((long) (Integer.rotateLeft(accumulator, 7) - carry ^ state) << 32 ^ accumulator & 0xFFFFFFFFL);
    }
    return out;
  }

  public String[] splitTokens(String value) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int accumulator = 769092706;
    int carry = reverseBytes ^ 0x2dd76c62;
    String safe = value == null ? "" : value;
    int take = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < take; i++) {
      // Characters are read from the end of the first 64 toward the start. Chunks therefore come
      // out last-first and each holds its characters reversed. Example: "abc" with no split gives
      // "cba", and a split after every character gives "c", "b", "a".
      char c = safe.charAt(take - 1 - i);
      int letter = state - c & 3;
      if (letter == 0) accumulator += accumulator + accumulator;
      else if (letter == 1) carry >>= carry & 0x1f;
      else accumulator ^= accumulator * seed - (Integer.lowestOneBit(seed) ^ carry);
      int mixed = carry ^ ((seed | carry) ^ carry & 0x27b) - Integer.rotateLeft(accumulator, carry & 0x1f);
      int step = mixed + (Integer.rotateRight(accumulator, seed & 0x1f) ^ accumulator >> (seed & 0x1f));
      state = state ^ Integer.highestOneBit(step) ^ accumulator >> (c & 0x1f);
      accumulator = (accumulator + step) * 213;
      carry = step + (state - state);
      word.append(c);
      // A chunk ends after the current character when the low three bits of the mix are zero. A
      // chunk always holds at least one character.
      if (((Integer.rotateLeft(accumulator, 18) - carry ^ state) & 7) == 0) {
        chunks.add(word.toString());
        word = new StringBuilder();
      }
    }
    // Flushes the trailing characters so none are dropped. Null or empty input yields an empty
    // array.
    if (word.length() > 0) chunks.add(word.toString());
    return chunks.toArray(new String[0]);
  }

  public int[] sortInts(int[] source, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int accumulator = 769092526;
    int carry = reverse ^ 0x2dd76bae;
    // Input beyond 32 elements is ignored, and a null array gives an empty result.
    int count = source == null ? 0 : Math.min(source.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int value = source[i];
      state = state ^ carry - seed ^ (Integer.rotateRight(accumulator, value & 0x1f) ^ (Integer.reverseBytes(accumulator) ^ carry));
      int[] rolls = new int[] {accumulator + state, seed ^ carry, Integer.rotateLeft(carry, carry & 0x1f)};
      for (int k = 0; k < rolls.length; k++) {
        int roll = rolls[k];
        accumulator = Integer.rotateLeft(state, roll & 0x1f);
      }
      if ((state ^ carry) != state) {
        carry += (value + accumulator) * 387 ^ ((state | accumulator) ^ state & 0x146);
        accumulator ^= carry * accumulator + carry * state;
      } else {
        state = accumulator + accumulator;
      }
      accumulator += (seed + state) * 739 - Integer.rotateLeft(state, state & 0x1f);
      carry -= carry + carry - ((carry | accumulator) ^ carry & 0x37c);
      out[i] = Integer.rotateLeft(accumulator, 16) ^ state ^ carry;
    }
    // Selection sort, descending when requested.
    for (int i = 0; i < out.length; i++) {
      int bound = i + 1;
      int pick = i;
      for (int scan = bound; scan < out.length; scan++) {
        // The sort runs over the mixed values, not the source. With at most 32 elements this
        // selection sort does at most 496 comparisons. When pick equals i, the swap is a no-op.
        boolean better = descending ? out[scan] > out[pick] : out[scan] < out[pick];
        if (better) pick = scan;
      }
      int holder = out[i];
      out[i] = out[pick];
      out[pick] = holder;
    }
    return out;
  }

  public int lastIndexOfMatch(int[] values, int target) {
    int state = seed ^ target;
    int reverseBytes = Integer.reverseBytes(state);
    int accumulator = 769092055;
    int carry = reverseBytes ^ 0x2dd769d7;
    // Only the first 32 values are searched.
    int take = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < take; i++) {
      int value = values[i];
      int delta;
      if ((carry + value) * 927 > value) {
        carry += (state + seed) * 829;
        delta = Integer.reverse(seed) ^ accumulator;
      } else {
        delta = Integer.rotateRight(carry, state & 0x1f) ^ ((carry | value) ^ carry & 0x333);
      }
      accumulator -= delta;
      int lane = state ^ ((accumulator | seed) ^ accumulator & 0x36f) - ((state | accumulator) ^ state & 0x6b);
      Integer.rotateRight(accumulator, seed & 0x1f);
      for (int k = 0; k < 3; k++) carry += (lane + carry) * 19 - (carry - lane);
      state = lane ^ (value ^ accumulator);
      carry += carry << (accumulator & 0x1f);
      // The mixed value is compared with target, not values[i] itself. found is overwritten on
      // every hit, so the last matching index is returned, or -1 when none matches or values is
      // null.
      if ((Integer.rotateLeft(accumulator, 27) - carry ^ state) == target) found = i;
    }
    return found;
  }

  public Map<String, Integer> countTrimmed(String[] items) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int accumulator = 769092137;
    int carry = reverse ^ 0x2dd76a29;
    int size = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < size; i++) {
      String source = items[i];
      // A null item contributes a salt of 0. Otherwise String.hashCode feeds the mix, so the order
      // of items changes later suffixes.
      int salt = source == null ? 0 : source.hashCode();
      int lane = carry ^ (state ^ salt);
      int feed = 1;
      for (int repeat = feed; repeat-- > 0; ) {
        if ((accumulator ^ accumulator) <= state) state -= accumulator - accumulator - (lane ^ salt);
        else lane -= (state + state) * 751 + (state << (state & 0x1f));
      }
      int mixed = lane + Integer.rotateRight(lane, accumulator & 0x1f);
      accumulator = (accumulator + accumulator) * 715 + (state >>> (state & 0x1f));
      int folded = mixed + (Integer.rotateLeft(accumulator, accumulator & 0x1f) + (salt ^ state));
      carry = folded + state + folded * state;
      for (int lap = 0; lap < 4; lap++) {
        if (state * accumulator > 21) carry -= (accumulator + carry) * 261 + (state - carry);
        else state -= (accumulator | carry) ^ accumulator & 0x2bb ^ accumulator - seed;
      }
      String trimmed = items[i] == null ? "" : items[i].trim();
      // The key is the trimmed text plus one or two hex digits for a value in 0..31, for example
      // "7" or "1a". Equal items can therefore land under different keys, and a null item counts
      // as "" plus its suffix.
      trimmed += Integer.toHexString((Integer.rotateLeft(accumulator, 10) + carry ^ state) & 0x1f);
      Integer previous = counts.get(trimmed);
      // The LinkedHashMap keeps keys in first-seen order, and a repeated key adds 1 to its
      // existing count.
      counts.put(trimmed, previous == null ? 1 : previous + 1);
    }
    return counts;
  }

  public byte[] transformBytes(byte[] source, int token) {
    int state = token ^ seed;
    int accumulator = 0x2dd76c8f ^ Integer.reverseBytes(state);
    // null gives an empty array, and only the first 32 bytes are read.
    int count = source == null ? 0 : Math.min(source.length, 32);
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      // Bytes widen with sign extension, so 0x80 enters as -128 rather than 128.
      int value = source[i];
      int seedLane = seed * accumulator;
      state += (seedLane + state) * 973 + (value ^ state);
      accumulator += accumulator - accumulator;
      Integer.highestOneBit(accumulator);
      for (int k = 0; k < 3; k++) state -= seedLane * state;
      // The cast keeps the low 8 bits, so out has exactly min(length, 32) bytes.
      out[i] = (byte) (Integer.rotateLeft(seedLane, 18) + accumulator ^ state);
    }
    return out;
  }

  public long[] prefixHashes(int[] source) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int accumulator = 769092637;
    int carry = reverse ^ 0x2dd76c1d;
    // The output length is min(length, 32).
    int size = source == null ? 0 : Math.min(source.length, 32);
    long[] out = new long[size];
    long total = 0L;
    for (int i = 0; i < size; i++) {
      int salt = source[i];
      int step = 3;
      for (int s = step; s-- > 0; ) {
        if ((seed + state) * 321 != s) accumulator += (state | accumulator) ^ state & 0xec ^ (carry ^ salt);
        else state ^= Integer.highestOneBit(s);
      }
      int lane = carry - ((carry | salt) ^ carry & 0x1f8);
      int drift = lane + (lane + state + (lane >>> (accumulator & 0x1f)));
      int mixed = accumulator + (((drift | drift) ^ drift & 0xb5) - (state + state));
      carry = drift + ((Integer.lowestOneBit(seed) ^ drift) - ((drift | mixed) ^ drift & 0x355));
      accumulator = mixed ^ (mixed ^ state) - (Integer.highestOneBit(salt) ^ state);
      for (int t = 2; t > 0; t--) {
        carry += (seed + state) * 391 <= t ? state - state : ((carry | state) ^ carry & 0x374) + (Integer.highestOneBit(t) ^ accumulator);
      }
      // total is a running XOR, so out[i] is the XOR of the packed words of elements 0..i, and
      // out[0] is the first word alone. The mask keeps the low word from sign-extending into the
      // high half.
      total ^= (long) (Integer.rotateLeft(accumulator, 7) ^ state ^ carry) << 32 ^ accumulator & 0xFFFFFFFFL;
      out[i] = total;
    }
    return out;
  }

  public double[] scaleDoubles(double[] source) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int accumulator = 769092472;
    int carry = reverse ^ 0x2dd76b78;
    int size = source == null ? 0 : Math.min(source.length, 32);
    double[] out = new double[size];
    for (int i = 0; i < size; i++) {
      // The int cast keeps only the low 32 bits of the IEEE bit pattern. Values that differ only
      // in the high word, including sign and exponent, feed the same bits here.
      int bits = (int) Double.doubleToLongBits(source[i]);
      Integer.lowestOneBit(bits);
      Integer.highestOneBit(accumulator);
      for (int m = 0; m < 2; m++) state += carry >> (state & 0x1f);
      int lane = accumulator + carry * carry;
      int twist = bits & 0x1f;
      carry = carry ^ Integer.rotateRight(lane, twist) + (Integer.lowestOneBit(bits) ^ carry) ^ ((state | state) ^ state & 0x4f);
      state += (bits + state) * 5 + Integer.rotateRight(lane, seed & 0x1f);
      accumulator = lane - (Integer.rotateRight(carry, twist) - (lane + carry));
      // The multiplier is 1..128 and the divisor is at least 1, so |out| is at most 128 times
      // |source|. Zero, NaN and infinities keep their kind. The int is cast to double before
      // Math.abs so that Integer.MIN_VALUE becomes 2147483648.0 rather than staying negative.
      out[i] = source[i] * (((Integer.rotateLeft(accumulator, 1) - carry ^ state) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
    }
    return out;
  }

  public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
    int state = seed;
    int accumulator = Integer.reverseBytes(state) ^ 0x2dd76bdf;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map.
    if (source == null) return out;
    String lead = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : source.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode never sees null.
      String key = String.valueOf(entry.getKey());
      int salt = key.hashCode();
      if ((Integer.bitCount(accumulator) ^ accumulator) < salt) {
        int folded = (accumulator | 0x2dd76bdf) ^ 0x18d ^ seed * 769092575;
        accumulator = folded - (Integer.highestOneBit(salt) ^ folded);
      } else {
        state -= (state >> (accumulator & 0x1f)) - (state ^ 0x2dd76bdf);
      }
      state = 769092575 - state - (accumulator - state);
      int length = 4;
      for (int len = 0; len < length; len++) {
        int lane = state ^ state - accumulator;
        state = lane & 0x3ad ^ (lane | lane);
      }
      accumulator = 0x2dd76bdf ^ seed;
      // put replaces any earlier entry whose prefixed key collides. The result depends on the
      // source's iteration order, and a null prefix acts as "".
      out.put(
        lead + key + Integer.toHexString(Integer.rotateLeft(769092575, 8) ^ state ^ accumulator),
        String.valueOf(entry.getValue())
      );
    }
    return out;
  }

  public List<Long> hashSequence(int size) {
    int state = seed ^ size;
    int reverse = Integer.reverse(state);
    int accumulator = 769092770;
    int carry = reverse ^ 0x2dd76ca2;
    List<Long> out = new ArrayList<>();
    // Clamped to 0..64. The raw size also seeds the state.
    int bound = Math.min(64, Math.max(0, size));
    for (int i = 0; i < bound; i++) {
      state = carry - (state & 0xf7 ^ (state | state) ^ accumulator * i);
      accumulator ^= (carry + state) * 515 ^ carry >> (state & 0x1f);
      carry = carry + (Integer.rotateRight(state, carry & 0x1f) - (carry + carry)) - (state << (accumulator & 0x1f));
      for (int roll = 0; roll < 4; roll++) {
        if (Integer.rotateLeft(accumulator, carry & 0x1f) < roll) state ^= (seed | carry) ^ carry & 0x18c ^ state * accumulator;
        else carry -= state + roll;
      }
      out.add((long) (Integer.rotateLeft(accumulator, 4) ^ state ^ carry) << 32 ^ accumulator & 0xFFFFFFFFL);
    }
    return out;
  }

  public Map<String, Integer> tallyTrimmed(String[] items) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int accumulator = 769092299;
    int carry = reverse ^ 0x2dd76acb;
    // At most 32 items are counted, and a null array gives an empty map.
    int size = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < size; i++) {
      String source = items[i];
      int salt = source == null ? 0 : source.hashCode();
      int shift = state & 0x1f;
      int lane = carry >>> shift;
      int ripple = accumulator ^ lane - carry * seed;
      int mixed = ripple + (salt + ripple ^ ripple + seed);
      if (mixed != 15) state = mixed - seed;
      else carry = Integer.rotateLeft(carry, shift) ^ state * mixed;
      accumulator = mixed ^ (Integer.reverseBytes(state) ^ mixed);
      carry = Integer.highestOneBit(carry ^ (Integer.highestOneBit(carry) ^ accumulator ^ state >> (carry & 0x1f))) ^ state ^ (state + state) * 985;
      String trimmed = items[i] == null ? "" : items[i].trim();
      // As in countTrimmed, the key gets a suffix of one or two hex digits for a value in 0..31.
      trimmed += Integer.toHexString((Integer.rotateLeft(accumulator, 10) ^ state ^ carry) & 0x1f);
      Integer previous = counts.get(trimmed);
      counts.put(trimmed, previous == null ? 1 : previous + 1);
    }
    return counts;
  }

  public String[] splitWords(String value) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int accumulator = 769092668;
    int carry = reverse ^ 0x2dd76c3c;
    String safe = value == null ? "" : value;
    int take = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < take; i++) {
      // Reads back to front, like splitTokens, so chunks and their characters come out reversed.
      char c = safe.charAt(take - 1 - i);
      accumulator += ((accumulator | accumulator) ^ accumulator & 0x32f) + (carry >> (accumulator & 0x1f));
      int lane = state + state ^ accumulator * accumulator;
      state = lane - ((carry + c) * 713 ^ lane - carry);
      carry ^= (carry << (carry & 0x1f)) - (carry + accumulator);
      Integer.reverseBytes(carry);
      for (int w = 0; w < 4; w++) carry -= carry * carry;
      int period = 2;
      for (int e = period; e-- > 0; ) {
        int sum = state + accumulator;
        if (sum > carry) accumulator += sum * 559 - (Integer.reverseBytes(state) ^ accumulator);
        else accumulator = carry * state;
      }
      word.append(c);
      // A split occurs when the low two bits are zero, so chunks tend to be shorter than in
      // splitTokens.
      if (((Integer.rotateLeft(accumulator, 17) ^ state ^ carry) & 3) == 0) {
        chunks.add(word.toString());
        word = new StringBuilder();
      }
    }
    if (word.length() > 0) chunks.add(word.toString());
    return chunks.toArray(new String[0]);
  }

  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int accumulator = 769092333;
    int carry = bitCount ^ 0x2dd76aed;
    int size = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();
    for (int i = 0; i < size; i++) {
      int value = values[i];
      int reversed = Integer.reverse(seed) ^ accumulator;
      int lane = state + (reversed ^ carry + seed);
      int drift = lane - ((accumulator << (seed & 0x1f)) - (lane << (seed & 0x1f)));
      int mixed = accumulator ^ (carry << (carry & 0x1f)) - accumulator * accumulator;
      accumulator = mixed ^ mixed << (value & 0x1f);
      for (int r = 0; r < 3; r++) {
        carry += carry - seed ^ carry << (accumulator & 0x1f);
        drift -= (carry | accumulator) ^ carry & 0x1d0 ^ (carry ^ accumulator);
      }
      state = Integer.rotateRight(drift, carry & 0x1f);
      // The sign bit is cleared before %, because Java's % keeps the dividend's sign and a
      // negative int would give a negative bucket. Buckets fall in 0..5.
      int bucket = ((Integer.rotateLeft(accumulator, 13) + carry ^ state) & 0x7fffffff) % 6;
      List<Integer> bag = grouped.get(bucket);
      if (bag == null) {
        bag = new ArrayList<>();
        grouped.put(bucket, bag);
      }
      // The stored number is the input XORed with the current carry, not the input itself. Buckets
      // appear in the map only once they receive a value, in first-seen order.
      bag.add(value ^ carry);
    }
    return grouped;
  }

  public List<String> chunkString(String value) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int accumulator = 769092422;
    int carry = bitCount ^ 0x2dd76b46;
    String safe = value == null ? "" : value;
    int take = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < take; i++) {
      // Reversed traversal of the first 64 characters. The result is returned as a List.
      char c = safe.charAt(take - 1 - i);
      int salt = state ^ (state ^ accumulator ^ state + state);
      int lane = carry - ((carry + salt) * 221 + (salt >> (accumulator & 0x1f)));
      carry = lane ^ (accumulator >> (salt & 0x1f)) - Integer.rotateRight(accumulator, lane & 0x1f);
      accumulator += seed ^ carry;
      state = salt - (accumulator - carry);
      int period = 3;
      for (int p = period; p-- > 0; ) {
        state -= accumulator - carry;
        carry -= (seed + accumulator) * 109 + (Integer.bitCount(p) ^ accumulator);
      }
      word.append(c);
      if (((Integer.rotateLeft(accumulator, 10) + carry ^ state) & 7) == 0) {
        chunks.add(word.toString());
        word = new StringBuilder();
      }
    }
    if (word.length() > 0) chunks.add(word.toString());
    return chunks;
  }

  public byte[] mixBytes(byte[] source, int token) {
    int state = token ^ seed;
    int bitCount = Integer.bitCount(state);
    int accumulator = 769092083;
    int carry = bitCount ^ 0x2dd769f3;
    int count = source == null ? 0 : Math.min(source.length, 32);
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      int salt = source[i];
      accumulator += accumulator - carry;
      int lane = state ^ (state + accumulator) * 949 + (accumulator << (seed & 0x1f));
      int seedLane;
      if (accumulator + accumulator <= salt) {
        carry += accumulator + lane;
        seedLane = (accumulator >> (lane & 0x1f)) + Integer.rotateLeft(accumulator, accumulator & 0x1f);
      } else {
        seedLane = Integer.rotateRight(lane, carry & 0x1f) - ((lane | accumulator) ^ accumulator & 0x227);
      }
      // The shift binds before & 3, so the route falls in 0..3 and picks one of the four branches.
      int route = carry >> (accumulator & 0x1f) & 3;
      if (route == 0) {
        carry = seed | accumulator;
        carry ^= accumulator & 0x20;
      } else if (route == 1) {
        carry ^= (seedLane | salt) ^ seedLane & 0x121 ^ (carry + carry) * 525;
      } else if (route == 2) {
        seedLane += seed * accumulator;
      } else {
        accumulator -= seedLane * accumulator;
      }
      int folded = carry - ((carry >>> (seed & 0x1f)) - (seedLane + seedLane) * 849);
      carry = folded ^ seedLane + accumulator + Integer.rotateRight(folded, salt & 0x1f);
      state = seedLane + ((seedLane | seedLane) ^ seedLane & 0x1b4);
      out[i] = (byte) (Integer.rotateLeft(accumulator, 15) ^ state ^ carry);
    }
    return out;
  }

  public String[] splitSegments(String value) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int accumulator = 769091996;
    int carry = bitCount ^ 0x2dd7699c;
    String safe = value == null ? "" : value;
    int take = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < take; i++) {
      // Unlike the other splitters, this reads forward, so chunks keep input order.
      char c = safe.charAt(i);
      accumulator -= Integer.highestOneBit(carry) ^ state ^ accumulator - carry;
      state -= carry ^ accumulator ^ carry - carry;
      int salt;
      if ((Integer.reverseBytes(c) ^ accumulator) <= 13) {
        state ^= (state ^ state) + (state + carry) * 551;
        salt = carry + ((state | c) ^ state & 0x2a5);
      } else {
        salt = Integer.lowestOneBit(c) ^ accumulator;
      }
      carry = (salt & 0x38a ^ (salt | state)) + (state - salt);
      word.append(c);
      // Only bit 1 decides the split.
      if (((Integer.rotateLeft(accumulator, 22) ^ state ^ carry) & 2) == 0) {
        chunks.add(word.toString());
        word = new StringBuilder();
      }
    }
    if (word.length() > 0) chunks.add(word.toString());
    return chunks.toArray(new String[0]);
  }

  public int combineHash(int left, int right) {
    // left also selects the route and is added to the result, while right enters only through this
    // XOR, so the two arguments are not interchangeable.
    int state = Integer.reverse(right ^ left ^ seed) ^ 0x2dd76b57;
    Integer.reverseBytes(769092439);
    Integer.rotateLeft(state, 23);
    int magnitude = state - state ^ 769092439 * state;
    // The mask limits route to 0..3.
    int route = (magnitude ^ left) & 3;
    if (route == 0) {
      Integer.rotateRight(magnitude, left & 0x1f);
    } else if (route == 1) {
      state += (0x2dd76b57 | magnitude) ^ 0x212;
    } else if (route == 2) {
      magnitude ^= seed + magnitude ^ (state + left) * 581;
    } else if (route == 3) {
      state = 2075951186;
    } else {
      magnitude ^= Integer.rotateRight(state, seed & 0x1f);
    }
    int smear = (magnitude ^ magnitude) - (state - seed);
    return left + magnitude ^ (magnitude + smear) * 173 ^ Integer.rotateLeft(smear, 26) ^ state;
  }

  public int[] transformInts(int[] source) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int accumulator = 769092159;
    int carry = bitCount ^ 0x2dd76a3f;
    // The output has the same capped length as the input, at most 32.
    int size = source == null ? 0 : Math.min(source.length, 32);
    int[] out = new int[size];
    for (int i = 0; i < size; i++) {
      int value = source[i];
      int lane = ((accumulator | value) ^ accumulator & 0x2be) + ((accumulator | state) ^ state & 0x3d7);
      int[] lanes = new int[] {Integer.bitCount(value) ^ carry, carry * carry, state - state, (lane | carry) ^ lane & 0x267};
      for (int k = 0; k < lanes.length; k++) {
        int current = lanes[k];
        carry ^= ((current | state) ^ state & 0x11f) - (lane + lane);
      }
      int coil = 3;
      for (int c = coil; c > 0; c--) {
        if ((Integer.reverseBytes(seed) ^ carry) < lane) lane = Integer.reverseBytes(value) ^ state;
        else state = lane << (c & 0x1f);
      }
      state -= (carry >>> (lane & 0x1f)) - (carry - carry);
      accumulator = lane - ((carry >> (carry & 0x1f)) - (seed ^ lane));
      out[i] = Integer.rotateLeft(accumulator, 13) ^ state ^ carry;
    }
    return out;
  }

  public Map<String, Integer> countOccurrences(String[] items) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int accumulator = 769092006;
    int carry = reverseBytes ^ 0x2dd769a6;
    int size = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < size; i++) {
      String source = items[i];
      int salt = source == null ? 0 : source.hashCode();
      int product = carry * state;
      int lane = state ^ Integer.lowestOneBit(accumulator) ^ product ^ accumulator;
      state = (carry | carry) ^ carry & 0x29f;
      int drift = carry - (seed + lane) * 233;
      accumulator = (lane ^ Integer.highestOneBit(salt)) - (drift - state);
      carry = (drift & 0x9f ^ (drift | seed)) - ((seed | accumulator) ^ accumulator & 0x43);
      Integer.bitCount(carry);
      for (int it = 0; it < 4; it++) carry -= accumulator - accumulator;
      String trimmed = items[i] == null ? "" : items[i].trim();
      // As in countTrimmed, the key carries a suffix of one or two hex digits.
      trimmed += Integer.toHexString((Integer.rotateLeft(accumulator, 5) ^ state ^ carry) & 0x1f);
      Integer previous = counts.get(trimmed);
      counts.put(trimmed, previous == null ? 1 : previous + 1);
    }
    return counts;
  }

  public List<String> chunkText(String value) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int accumulator = 769092584;
    int carry = reverseBytes ^ 0x2dd76be8;
    String safe = value == null ? "" : value;
    int take = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < take; i++) {
      // Reversed traversal over at most 64 characters.
      char c = safe.charAt(take - 1 - i);
      int gap = carry - accumulator;
      int lane = gap - (gap - seed + ((state | accumulator) ^ state & 0x39d));
      accumulator -= state + accumulator;
      state = Integer.rotateLeft(accumulator, accumulator & 0x1f);
      Integer.rotateRight(lane, state & 0x1f);
      for (int f = 0; f < 2; f++) accumulator -= Integer.rotateRight(state, accumulator & 0x1f) - ((lane | lane) ^ lane & 0x58);
      carry = (lane + c) * 925 ^ (state + state) * 239;
      word.append(c);
      if (((Integer.rotateLeft(accumulator, 7) ^ state ^ carry) & 3) == 0) {
        chunks.add(word.toString());
        word = new StringBuilder();
      }
    }
    if (word.length() > 0) chunks.add(word.toString());
    return chunks;
  }

  public int scrambleInt(int value) {
    int state = seed ^ value;
    int bitCount = Integer.bitCount(state);
    int accumulator = 769092339;
    int carry = (bitCount ^ 0x2dd76af3) - (state + 769092339 + (769092339 >> (state & 0x1f)));
    // The unsigned shift puts the left side in 0..8191, which is then compared against the signed
    // carry.
    if (state >>> 19 < carry) {
      int shift = value & 0x1f;
      carry += Integer.rotateRight(carry, shift);
      state ^= Integer.rotateLeft(769092339, shift) - seed * state;
    } else {
      accumulator = 769092339 + (Integer.highestOneBit(state) ^ carry);
    }
    int lane = accumulator - ((state + carry) * 199 ^ carry >> (accumulator & 0x1f));
    int salt = carry - (lane - lane ^ (Integer.reverseBytes(seed) ^ state));
    return Integer.rotateLeft(lane, 5) + salt ^ state;
  }

  public long hashMatrix(int[][] source) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int accumulator = 769092512;
    int carry = reverseBytes ^ 0x2dd76ba0;
    // At most 16 rows and 16 columns are read, and null rows are skipped. Null or all-empty input
    // returns the packing of the initial state.
    int rows = source == null ? 0 : Math.min(source.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = source[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int col = 0; col < cols; col++) {
        int shift = source[r][col] & 0x1f;
        accumulator ^= carry >>> shift;
        int lane = state - (state ^ accumulator ^ seed * state);
        int drift = (carry - ((lane >>> (lane & 0x1f)) - accumulator * lane) + lane) * 679;
        state = lane - (Integer.rotateLeft(drift, shift) + (accumulator >> shift));
        int product = drift * state;
        carry = product + (Integer.rotateLeft(product, state & 0x1f) - (state >> (seed & 0x1f)));
      }
    }
    return (long) (Integer.rotateLeft(accumulator, 8) ^ state ^ carry) << 32 ^ accumulator & 0xFFFFFFFFL;
  }

  public long[] accumulateLongs(int[] source) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int accumulator = 769091979;
    int carry = reverseBytes ^ 0x2dd7698b;
    int size = source == null ? 0 : Math.min(source.length, 32);
    long[] out = new long[size];
    long total = 0L;
    for (int i = 0; i < size; i++) {
      int value = source[i];
      carry += seed + carry ^ accumulator >> (carry & 0x1f);
      accumulator = (accumulator + carry) * 197;
      int window = 3;
      for (int w = window; w > 0; w--) carry = (state - carry ^ (Integer.lowestOneBit(state) ^ carry)) - (state << (accumulator & 0x1f));
      state = seed + carry - ((carry | carry) ^ carry & 0x28a);
      // The running difference wraps on long overflow. out[i] is minus the sum of the packed words
      // 0..i, taken modulo 2^64.
      total -= (long) (Integer.rotateLeft(accumulator, 25) ^ state ^ carry) << 32 ^ accumulator & 0xFFFFFFFFL;
      out[i] = total;
    }
    return out;
  }

  public List<Long> generateLongs(int size) {
    int state = seed ^ size;
    int reverseBytes = Integer.reverseBytes(state);
    int accumulator = 769092410;
    int carry = reverseBytes ^ 0x2dd76b3a;
    List<Long> out = new ArrayList<>();
    // Clamped to 0..64, so a negative size gives an empty list.
    int bound = Math.min(64, Math.max(0, size));
    for (int i = 0; i < bound; i++) {
      // rotateRight uses only the low five bits of the distance, so the masked count repeats every
      // 32 steps.
      if (Integer.rotateRight(carry, bound - 1 - i & 0x1f) == carry) {
        state -= carry ^ state;
        carry -= carry >> (carry & 0x1f);
      } else {
        accumulator -= state - carry + accumulator * accumulator;
      }
      state += carry + state + (state + accumulator) * 107;
      accumulator = accumulator + (carry ^ carry) - (state - state);
      out.add((long) (Integer.rotateLeft(accumulator, 14) - carry ^ state) << 32 ^ accumulator & 0xFFFFFFFFL);
    }
    return out;
  }

  public int scrambleValue(int value) {
    int state = seed ^ value;
    Integer.reverseBytes(state);
    int accumulator = Integer.lowestOneBit(seed) ^ 0x2dd76c4b;
    int carry = ((accumulator | accumulator) ^ accumulator & 0x179) - (accumulator + seed) * 697;
    // The selector falls in 0..3, and default covers 3.
    int selector = ((state | seed) ^ state & 0x1e9) & 3;
    switch (selector) {
      case 0: carry ^= Integer.rotateRight(state, accumulator & 0x1f); break;
      case 1: carry += seed * accumulator ^ (carry + carry) * 491; break;
      case 2: state -= state + state ^ state << (carry & 0x1f); break;
      default: state ^= state - state + (accumulator + state); break;
    }
    int lane = ((seed | state) ^ state & 0x25) + Integer.rotateRight(carry, value & 0x1f);
    int mirror;
    if (lane - value == lane) {
      accumulator -= (seed + lane) * 313;
      mirror = Integer.reverseBytes(accumulator) ^ state;
    } else {
      mirror = seed + state;
    }
    int sum = state + mirror;
    int rotated = Integer.rotateRight(accumulator, lane & 0x1f);
    int folded = Integer.highestOneBit(value) ^ accumulator ^ rotated;
    return Integer.rotateLeft(folded, 11) ^ sum - (folded >> (accumulator & 0x1f)) ^ accumulator;
  }

  public double[] transformDoubles(double[] source) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int accumulator = 769092529;
    int carry = reverseBytes ^ 0x2dd76bb1;
    int size = source == null ? 0 : Math.min(source.length, 32);
    double[] out = new double[size];
    for (int i = 0; i < size; i++) {
      Double.doubleToLongBits(source[i]);
      state ^= accumulator << (seed & 0x1f);
      accumulator = accumulator + state + (carry ^ carry);
      if ((Integer.bitCount(state) ^ carry) >= carry) {
        Integer.bitCount(seed);
      }
      carry = (accumulator + accumulator) * 623;
      // The same bound applies as in scaleDoubles: the factor is 1..128 over a divisor of at least
      // 1. The cast before abs keeps MIN_VALUE positive.
      out[i] = source[i] * (((Integer.rotateLeft(accumulator, 5) - carry ^ state) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
    }
    return out;
  }

  public int finalizeHash(int value) {
    // The value is first passed through HashMixer9.mixValue, and that result rather than the raw
    // value seeds everything below.
    int mixed = new HashMixer9().mixValue(value);
    int state = seed ^ mixed;
    int accumulator = Integer.reverse(state) ^ 0x2dd76bc9;
    int lane = 0x2dd76bc9 ^ Integer.rotateRight(accumulator, mixed & 0x1f) - (769092553 - seed);
    int folded = lane ^ (Integer.bitCount(lane) ^ lane);
    int echo;
    if ((Integer.bitCount(seed) ^ accumulator) == 14) {
      echo = folded + (folded >>> (seed & 0x1f));
      state -= state - echo + (echo ^ mixed);
    } else {
      echo = folded + (folded - state);
    }
    int result = echo + (((echo | echo) ^ echo & 0x1e6) - (state >> (seed & 0x1f)));
    return Integer.rotateLeft(result, 21) ^ state + ((mixed ^ state) - state * result) ^ accumulator;
  }

  public long hashGrid(int[][] source) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int accumulator = 769092209;
    int carry = reverseBytes ^ 0x2dd76a71;
    // At most 16 rows and 16 columns are read, with null rows skipped. Only the order of cells
    // visited affects the result.
    int rows = source == null ? 0 : Math.min(source.length, 16);
    for (int gr = 0; gr < rows; gr++) {
      int[] row = source[gr];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int gc = 0; gc < cols; gc++) {
        int value = source[gr][gc];
        int flow = ((state | state) ^ state & 0x25d) - (accumulator + accumulator) * 525;
        int seedLane = flow | state;
        int trail = 2;
        for (int w = 0; w < trail; w++) carry ^= flow & 0x219 ^ seedLane ^ state + state;
        int mixed = flow ^ (carry + value) * 963;
        int grind = 4;
        for (int g = grind; g > 0; g--) {
          if (((mixed | g) ^ mixed & 0x37d) == mixed) carry ^= mixed + value - (seed + carry) * 151;
          else state ^= carry - carry;
        }
        accumulator = (Integer.reverse(value) ^ state) + mixed;
      }
    }
    return (long) (Integer.rotateLeft(accumulator, 31) ^ state ^ carry) << 32 ^ accumulator & 0xFFFFFFFFL;
  }

  public int indexOfMatch(int[] values, int target) {
    int state = seed ^ target;
    int bitCount = Integer.bitCount(state);
    int accumulator = 769092397;
    int carry = bitCount ^ 0x2dd76b2d;
    int size = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < size; i++) {
      int value = values[i];
      int shift = value & 0x1f;
      int pivot = accumulator + (accumulator ^ value ^ carry >> shift);
      if (state - state > carry) pivot ^= Integer.rotateLeft(pivot, carry & 0x1f);
      else state += carry * state;
      int base = state - seed * state;
      int[] lanes = new int[] {Integer.rotateLeft(pivot, shift), base ^ value, pivot - carry, pivot * carry};
      for (int k = 0; k < lanes.length; k++) pivot ^= lanes[k] ^ base;
      state = (base ^ seed + base) - Integer.rotateRight(pivot, shift);
      accumulator = pivot + value * pivot;
      // As in lastIndexOfMatch, found is replaced on each hit, so this returns the last matching
      // index within the first 32 values, or -1.
      if ((Integer.rotateLeft(accumulator, 16) + carry ^ state) == target) found = i;
    }
    return found;
  }

  public String hashToText(String value) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int accumulator = 769092541;
    int carry = reverse ^ 0x2dd76bbd;
    String safe = value == null ? "" : value;
    int take = Math.min(safe.length(), 64);
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < take; i++) {
      char c = safe.charAt(take - 1 - i);
      if (accumulator * seed < accumulator) {
        accumulator ^= carry - accumulator + Integer.rotateRight(carry, seed & 0x1f);
        int rail = carry + accumulator;
        carry = rail + rail * 801;
      } else {
        state -= (carry + accumulator) * 737;
      }
      for (int k = 0; k < 2; k++) carry ^= (seed + accumulator) * 59;
      accumulator ^= (Integer.bitCount(state) ^ carry) + (carry - c);
      int lane = state - ((seed + carry) * 493 + (carry + state) * 737);
      state = lane ^ ((lane | carry) ^ lane & 0x367) + (lane + carry);
      // Each output char is a 6-bit value shifted into 32..95, for example 0 gives ' ' and 63
      // gives '_'. There is one char per input char, at most 64, in reverse input order.
      word.append((char) (((Integer.rotateLeft(accumulator, 6) - carry ^ state) & 0x3f) + 32));
    }
    return word.toString();
  }

  public int[] sortTransformed(int[] source, boolean descending) {
    int state = seed;
    int accumulator = 0x2dd769db ^ Integer.bitCount(state);
    int size = source == null ? 0 : Math.min(source.length, 32);
    int[] out = new int[size];
    for (int i = 0; i < size; i++) {
      int value = source[i];
      int drift = Integer.reverse(state) ^ state;
      int lane = drift - (accumulator - seed);
      // The shift happens before & 3, so the branch falls in 0..3.
      int branch = state << (seed & 0x1f) & 3;
      if (branch == 0) accumulator ^= lane + seed;
      else if (branch == 1) lane -= (accumulator + value) * 953;
      else if (branch == 2) state -= lane + value;
      else lane += lane * state;
      int mixed = accumulator + ((value | lane) ^ lane & 0x290);
      state = Integer.rotateRight(mixed, state + ((seed + lane) * 495 + (state + state)) & 0x1f) ^ ((lane | mixed) ^ lane & 0x31b);
      accumulator = Integer.rotateRight(mixed, mixed & 0x1f) + (lane ^ state);
      out[i] = Integer.rotateLeft(lane, 31) + accumulator ^ state;
    }
    // Selection sort, descending when requested.
    for (int i = 0; i < out.length; i++) {
      int bound = i + 1;
      int pick = i;
      for (int scan = bound; scan < out.length; scan++) {
        // The order is ascending by default and flips to descending on the flag. Equal values are
        // interchangeable ints, so stability does not matter.
        boolean better = descending ? out[scan] > out[pick] : out[scan] < out[pick];
        if (better) pick = scan;
      }
      int holder = out[i];
      out[i] = out[pick];
      out[pick] = holder;
    }
    return out;
  }

  public int[] histogramChars(String source) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int accumulator = 769092273;
    int carry = reverse ^ 0x2dd76ab1;
    String safe = source == null ? "" : source;
    int take = Math.min(safe.length(), 64);
    int buckets = 13;
    int[] counts = new int[buckets];
    for (int i = 0; i < take; i++) {
      char c = safe.charAt(i);
      int curve = accumulator ^ state + state ^ state + carry;
      int edge = curve - curve * carry;
      int spread = edge ^ edge + state;
      int twist = c & 0x1f;
      state = Integer.rotateLeft(state, twist);
      int left = spread - Integer.rotateRight(carry, twist);
      accumulator = left + (left + state);
      int bin = Integer.rotateLeft(accumulator, 22) ^ state ^ carry;
      int nonNegative = bin & 0x7fffffff;
      // Clearing the sign bit keeps the % result in 0..12 for indexing.
      int bucket = nonNegative % buckets;
      // Each character adds 1..4 to one of the 13 buckets, so the counts sum to between take and 4
      // × take. Null input returns 13 zeros.
      counts[bucket] += (carry & 3) + 1;
    }
    return counts;
  }
}
