/*
 * Deterministic mixing routines that turn strings, int, long, byte and double arrays, string maps
 * and int pairs into hashes, printable codes, buckets, sorted sequences or running totals, all
 * keyed by the public seed. Each method starts from seed plus its own fixed constants and runs a
 * loop over the elements. The loop updates a few local int registers (state, cur, weight, mix or
 * pivot) with wrapping 32-bit arithmetic, and each output comes from the registers after that
 * element. No method writes a field, so calls can come in any order, and the same seed and input
 * always give the same result. Inputs are capped at 64 chars or 32 or 16 elements, and null inputs
 * behave like empty ones.
 */
package app.hash125;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing.IntHasher;

/**
 * Детерминированные функции перемешивания, результат которых зависит от зерна {@link #seed}.
 * Все входы ограничиваются по длине (строки до 64 символов, массивы до 32 или 16 элементов).
 */
public final class HashMixer6 {
    /**
     * Every method reads this as the base of its mixing. It is public and not final, so assigning
     * a new value changes all later results; no method here modifies it.
     */
    public int seed = 635240;
    /**
     * Assigned once in the constructor. cipherBytes has a parameter with the same name, which
     * hides this field inside that method.
     */
    public final long key;

    public HashMixer6() {
        key = 980956972L;
    }

    /**
     * Produces min(64, max(0, salt)) packed longs, so salt is both the count and part of the
     * starting cur. For example, salt -5 gives an empty list and salt 200 gives 64 entries. Each
     * iteration advances state, runs three rounds on weight and cur, then appends one long built
     * from the registers.
     */
    public List<Long> expandLongs(int salt) {
        int cur = seed ^ salt;
        int state = 980957391;
        int weight = Integer.reverseBytes(cur) ^ 0x3a7838cf;
        List<Long> longs = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, salt));
        for (int i = 0; i < limit; i++) {
            state ^= ((seed | state) ^ state & 0x326) - (weight ^ cur);
            for (int round = 0; round < 3; round++) {
                weight ^= (cur + weight) * 631;
                cur ^= (state | state) ^ state & 0x358;
            }
            int pivot = cur ^ (Integer.reverseBytes(state) ^ weight) - (cur + state);
            weight += weight - pivot ^ (pivot + pivot) * 973;
            cur = pivot + ((weight ^ weight) + ((seed | weight) ^ weight & 0x25f));
            // Shift binds tighter than ^, and & binds tighter than ^, so the long is (expr << 32)
            // ^ (state & 0xffffffffL). The high half comes from the rotated expression and the low
            // half is state read as unsigned. Without the mask, a negative state such as -1 would
            // sign-extend to all ones and flip the high half as well.
            longs.add((long) (Integer.rotateLeft(state, 20) - weight ^ cur) << 32 ^ state & 0xffffffffL);
        }
        return longs;
    }

    /**
     * Возвращает счётчики 15 корзин, в которые попадают символы текста.
     */
    public int[] bucketCounts(String text) {
        // Each of the first 64 chars adds between 1 and 4 to one of 15 counters, so the counters
        // sum to between n and 4n for n chars; for "ab" the total is 2 to 8. Null or empty text
        // returns fifteen zeros.
        int state = seed;
        int cur = 980957171;
        int weight = Integer.bitCount(state) ^ 0x3a7837f3;
        if (text == null) text = "";
        int total = Math.min(text.length(), 64);
        int[] local = new int[15];
        for (int i = 0; i < total; i++) {
            char ch = text.charAt(i);
            int product = seed * cur;
            // The shift comes from the char's low five bits, the same bits Java keeps from any int
            // shift count; 'a' (97) gives 97 & 31 = 1.
            int shift = ch & 0x1f;
            weight += product + (cur << shift);
            for (int j = 1; j > 0; j--) {
                int mixed = state + (seed + cur);
                state = mixed ^ (weight * weight ^ ((mixed | (j - 1)) ^ mixed & 0x131));
            }
            cur = Integer.rotateRight(weight, (cur ^ cur * cur + (cur ^ ch)) & 0x1f);
            // When the rotated cur equals state, the char is folded straight into state. In every
            // other case weight and cur are rescrambled instead.
            if (Integer.rotateLeft(cur, shift) != state) {
                weight += Integer.reverseBytes(weight) ^ weight ^ (state + weight) * 531;
                cur ^= weight - seed;
            } else {
                state -= (state >>> (weight & 0x1f)) - (ch + state);
            }
            // Masking with 0x7fffffff clears the sign bit, so the remainder stays in 0..14 even
            // for negative mixes. For example, a mix of -1 becomes 2147483647, which lands in
            // bucket 7.
            local[((Integer.rotateLeft(cur, 13) ^ state ^ weight) & 0x7fffffff) % 15] += (weight & 3) + 1;
        }
        return local;
    }

    /**
     * Кодирует текст в печатные символы из диапазона 32..95.
     */
    public String encodeText(String text) {
        // Emits exactly one output char per input char for the first 64 chars, so the output
        // length is min(length, 64) and null gives an empty string. The char enters through state
        // and through cur = mix ^ ch * mix, so earlier chars affect later output through the
        // carried registers.
        int state = seed;
        int cur = 980957519;
        int weight = Integer.reverse(state) ^ 0x3a78394f;
        if (text == null) text = "";
        int total = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = text.charAt(i);
            int mix = cur + (Integer.rotateRight(cur, seed & 0x1f) ^ (Integer.bitCount(cur) ^ state));
            state ^= mix + ch;
            weight = weight + (weight + mix) * 541 + Integer.rotateRight(state, seed & 0x1f);
            int shift = ch & 0x1f;
            // Two bits of the rotated state choose one of the case bodies for each character.
            int mode = Integer.rotateRight(state, shift) & 3;
            switch (mode) {
                case 0 -> {
                    mix = weight | weight;
                    mix ^= weight & 0x39d;
                }
                case 1 -> {
                    mix ^= state ^ state;
                }
                case 2 -> {
                    state += weight + mix;
                }
                case 3 -> {
                    mix -= Integer.rotateRight(weight, shift);
                }
                default -> {
                    int doubled = mix + mix;
                    mix ^= doubled ^ doubled;
                }
            }
            cur = mix ^ ch * mix;
            int folded = weight | weight;
            for (int i2 = 0; i2 < 2; i2++) {
                cur -= weight & 0xb7 ^ folded;
            }
            // Six bits plus 32 map into 32..95: 0 becomes a space (32) and 63 becomes 95, so the
            // output is always printable ASCII.
            int code = ((Integer.rotateLeft(cur, 26) ^ state ^ weight) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Builds two positive operands from the magnitudes of x and y, each plus one byte of the mixed
     * registers plus 1. It takes their greatest common divisor in the loop below and XORs that
     * divisor with further mixing. Both operands are at least 1, so the loop always ends with m at
     * least 1.
     */
    public long mixPair(int x, int y) {
        int mix = x ^ y ^ seed;
        int primary = Integer.reverse(mix) ^ 0x3a783ae7 ^ 980957927 + x - ((mix | 0x3a783ae7) ^ mix & 0x2d4);
        for (int i = 1; i > 0; i--) {
            primary = (primary ^ ((seed | mix) ^ mix & 0x1ff) + (0x3a783ae7 ^ x)) - (Integer.highestOneBit(mix) ^ mix);
        }
        int folded = primary + (980957927 - primary - (Integer.highestOneBit(mix) ^ mix));
        int shift = x & 0x1f;
        int spread = (folded | folded) ^ folded & 0xd3 ^ mix >>> shift;
        int secondary = spread - (spread + spread - (mix - seed));
        int tertiary = mix + (Integer.rotateLeft(folded, shift) - (mix << shift));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: abs((long)
        // -2147483648) is 2147483648, while the int abs would stay negative. Adding at most 255
        // plus 1 still fits easily in a long.
        long m = Math.abs((long) x) + (tertiary & 0xff) + 1L;
        long n = Math.abs((long) y) + (secondary & 0xff) + 1L;
        // алгоритм Евклида: в m остаётся НОД
        while (n != 0L) {
            // Trace for m = 12 and n = 18: 12 % 18 = 12 swaps them to (18, 12), then to (12, 6),
            // and 12 % 6 = 0 leaves m = 6.
            long tmp = m % n;
            m = n;
            n = tmp;
        }
        // The gcd is a long but the mixed term is an int, which is sign-extended before the XOR,
        // so a negative mixed term sets all of the high 32 bits.
        return m ^ (tertiary ^ Integer.rotateLeft(secondary, 1) - folded);
    }

    /**
     * Sends each of the first 32 numbers to key 0, 1 or 2, chosen from the mixing registers rather
     * than from the number itself. The stored element is value ^ weight, not the original number.
     * Only keys that receive an element appear, the TreeMap iterates them in ascending order, and
     * each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByModThree(int[] numbers) {
        int state = seed;
        int cur = 980957917;
        int weight = Integer.reverse(state) ^ 0x3a783add;
        // Elements past index 31 are ignored, and a null array skips the loop and returns an empty
        // map.
        int limit = numbers == null ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int value = numbers[i];
            int mix = weight + (weight - cur);
            for (int j = 0; j < 2; j++) {
                if (mix * cur > j) {
                    mix = state - mix;
                } else {
                    state -= Integer.rotateLeft(state, state & 0x1f) - (mix ^ cur);
                }
            }
            int folded = mix - (mix * cur ^ mix >> (cur & 0x1f));
            // cur - state & 3 parses as (cur - state) & 3, because subtraction binds tighter than
            // &.
            switch (cur - state & 3) {
                case 0 -> {
                    cur ^= (cur | folded) ^ cur & 0x390;
                }
                case 1 -> {
                    cur = (folded + cur) * 949 - (folded - cur);
                }
                default -> {
                    folded = (Integer.highestOneBit(folded) ^ state) - (seed + state) * 931;
                }
            }
            weight = folded - (cur * folded - (cur + cur) * 849);
            // Uses the same sign clearing as bucketCounts, giving a key of 0..2; a mix of 7 gives
            // 1.
            int bucket = ((Integer.rotateLeft(cur, 7) + weight ^ state) & 0x7fffffff) % 3;
            groups.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ weight);
        }
        return groups;
    }

    public String fingerprintText(String text) {
        // Produces min(length, 64) printable chars in 32..95 from registers advanced once per
        // position; null text gives an empty string.
        int state = seed;
        int cur = 980957777;
        int weight = Integer.bitCount(state) ^ 0x3a783a51;
        if (text == null) text = "";
        int total = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < total; i++) {
            text.charAt(i);
            // weight + cur & 3 means (weight + cur) & 3.
            switch (weight + cur & 3) {
                case 0 -> {
                    state -= (state + weight) * 279;
                }
                case 1 -> {
                    Integer.reverse(cur);
                }
                default -> {
                    weight += cur - weight ^ weight - seed;
                }
            }
            int product = state * weight;
            cur = product - ((weight | seed) ^ weight & 0x3d1);
            weight += seed ^ state;
            int mix = state ^ state + weight + (cur - state);
            int round = 4;
            // The do-while body runs exactly four times, because --round reaches 0 after the
            // fourth pass.
            do {
                weight -= (weight + cur) * 817;
                cur += (seed + mix) * 867 ^ weight + cur;
            } while (--round > 0);
            state = mix - (mix + weight);
            int code = ((Integer.rotateLeft(cur, 6) ^ state ^ weight) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Walks the first 64 chars from last to first, so "abc" is fed in as c, b, a. For a 100-char
     * text only indices 63 down to 0 are used. Each step emits one char in 32..95, so the output
     * length is min(length, 64).
     */
    public String reverseEncodeText(String text) {
        int state = seed;
        int cur = 980957522;
        int weight = Integer.reverseBytes(state) ^ 0x3a783952;
        if (text == null) text = "";
        int total = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < total; i++) {
            char ch = text.charAt(total - 1 - i);
            int prev = cur - (state ^ state);
            state ^= weight + state;
            cur = ((prev ^ ((state | prev) ^ state & 0x3c9)) + weight) * 723;
            switch (weight + cur & 3) {
                case 0 -> {
                    weight += weight * cur ^ cur - cur;
                }
                case 1 -> {
                    // In this case the char only sets a rotation distance, so just its low five
                    // bits matter here.
                    state = Integer.rotateRight(cur, ch & 0x1f);
                }
                default -> {
                    cur = state * weight;
                }
            }
            // The same 6-bit code as encodeText, with the 32 offset written as 0x20.
            int c = (Integer.rotateLeft(cur, 19) - weight ^ state) & 0x3f;
            char out = (char) (c + 0x20);
            sb.append(out);

        }

        return sb.toString();
    }

    /**
     * Returns a new array of min(length, 32) bytes, and values is only read. salt enters only
     * through the starting weight, so different salts give different masks for the same bytes.
     */
    public byte[] maskBytes(byte[] values, int salt) {
        int state = 980957847;
        int weight = Integer.reverse(salt ^ seed) ^ 0x3a783a97;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = values[i];
            int round = 4;
            int mixed;
            do {
                int product = seed * weight;
                mixed = product ^ (Integer.lowestOneBit(weight) ^ product);
            } while (--round > 0);
            for (int j = 1; j > 0; j--) {
                state += (seed ^ state) - (state + state);
                int sum = weight + state;
                weight += sum + sum;
            }
            // The byte is sign-extended when added, so a stored -1 (0xFF) adds -1, not 255, before
            // the multiply by 613.
            state = (state + value) * 613;
            int pivot = mixed - Integer.rotateRight(weight, mixed & 0x1f);
            weight += (Integer.lowestOneBit(seed) ^ state) - ((state | pivot) ^ state & 0x1db);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(state, 20) ^ pivot ^ weight);
        }
        return out;
    }

    /**
     * As in expandLongs, count both sets the list length (clamped to 0..64) and seeds pivot. Each
     * entry packs a high word from rotated state, cur and pivot with a low word that is state read
     * as unsigned.
     */
    public List<Long> expandSeedLongs(int count) {
        int pivot = seed ^ count;
        int state = 980956983;
        int cur = Integer.reverseBytes(pivot) ^ 0x3a783737;
        List<Long> longs = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            pivot += Integer.rotateLeft(pivot, pivot & 0x1f);
            int mix = seed ^ state;
            int shift = pivot & 0x1f;
            int local = cur - (mix + Integer.rotateRight(cur, shift));
            // The term limit - 1 - i counts down, so each position subtracts a different amount.
            // For count 3 the first iteration subtracts 2 and the last subtracts 0.
            int next = state ^ state - (limit - 1 - i) - (pivot - seed);
            state = next ^ (pivot * pivot ^ Integer.rotateRight(local, next & 0x1f));
            switch (state * state & 3) {
                case 0 -> {
                    local = (local + local) * 859 ^ (pivot + local) * 599;
                }
                case 1 -> {
                    pivot ^= local * local - (state >>> (seed & 0x1f));
                }
                default -> {
                    state += Integer.rotateLeft(state, shift) - (pivot - state);
                }
            }
            cur = Integer.rotateLeft(local, pivot & 0x1f) - (local + pivot) * 185;
            longs.add((long) (Integer.rotateLeft(state, 18) - cur ^ pivot) << 32 ^ state & 0xffffffffL);
        }
        return longs;
    }

    /**
     * Each out[i] is the wrapping long sum of the packed words for positions 0..i, so out[limit -
     * 1] is the total. A null array gives an empty result.
     */
    public long[] prefixSumLongs(int[] values) {
        int state = seed;
        int cur = 980957323;
        int weight = Integer.bitCount(state) ^ 0x3a78388b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long running = 0L;
        for (int i = 0; i < limit; i++) {
            int[] local = new int[2];
            int value = values[i];
            local[0] = Integer.rotateLeft(cur, weight & 0x1f);
            local[1] = weight ^ value;
            for (int i2 = 0; i2 < 2; i2++) {
                Integer.highestOneBit(local[i2]);
            }
            weight = (cur + state) * 379;
            state ^= (Integer.bitCount(weight) ^ cur) + Integer.rotateRight(weight, cur & 0x1f);
            cur = ((cur | state) ^ state & 0xd2) + weight * cur;
            // The addition wraps silently on long overflow. The packed word uses the same high and
            // low layout as expandLongs.
            running += (long) (Integer.rotateLeft(cur, 10) ^ state ^ weight) << 32 ^ cur & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * out[i] is the XOR of all packed words from position 0 through i, so out[i] ^ out[i - 1]
     * recovers the word added at position i.
     */
    public long[] xorAccumulateLongs(int[] values) {
        int state = seed;
        int cur = 980957496;
        int weight = Integer.reverse(state) ^ 0x3a783938;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long running = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            switch (((weight | cur) ^ cur & 0x271) & 3) {
                case 2 -> {
                    Integer.rotateRight(cur, value & 0x1f);
                }
                case 3 -> {
                    Integer.bitCount(value);
                }
                default -> {
                }
            }

            int doubled = state + state;
            // Under wrapping arithmetic, doubled * 75 + doubled * 227 equals doubled * 302.
            cur = doubled * 75 + doubled * 227;
            int mix = (value + cur) * 185;
            weight = ((cur | state) ^ cur & 0x279) - Integer.rotateLeft(state, mix & 0x1f) + mix;
            int low = state - (Integer.lowestOneBit(cur) ^ state);
            int high = low ^ (Integer.highestOneBit(cur) ^ low);
            state = high + high - ((seed | cur) ^ cur & 0x2fd);
            running ^= (long) (Integer.rotateLeft(cur, 31) - weight ^ state) << 32 ^ cur & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Every register derives from seed ^ value. value's low five bits also set the left shift used
     * in the loop, so two inputs that differ only above bit 4 share that shift.
     */
    public int mixInt(int value) {
        int cur = seed ^ value;
        int weight = Integer.bitCount(cur) ^ 0x3a7837b1;
        int square = 0x3a7837b1 ^ cur * cur;
        int spread = (weight ^ cur) + (weight + seed) * 867;
        int rotation = value & 0x1f;
        int state = square + ((square >> rotation) + (cur ^ spread));
        // The loop runs for j = 3, 2, 1, 0. Each pass rebuilds state from the current cur and then
        // feeds it back into cur.
        for (int j = 3; j >= 0; j--) {
            state = (cur << rotation) + (cur - cur);
            cur ^= (state | j) ^ state & 0xeb ^ state - seed;
        }
        return Integer.rotateRight(state, spread & 0x1f) ^ state - state ^ Integer.rotateLeft(state, 31) - spread;
    }

    /**
     * The key argument, not the field, seeds cur together with seed. The output has min(length,
     * 32) bytes and the input array is only read. Each byte picks a branch from (mix + b) & 3 and
     * feeds its own value into state twice in the inner loop, so every byte also shapes the
     * registers used for later bytes.
     */
    public byte[] cipherBytes(byte[] values, int key) {
        int cur = key ^ seed;
        int state = 0x3a78383d ^ Integer.reverseBytes(cur);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = values[i];
            int mix = cur + state;
            // b is a signed byte, so bytes 0x80..0xFF add negative amounts here; (mix + b) & 3
            // still yields 0..3.
            switch (mix + b & 3) {
                case 0 -> {
                    mix = mix * cur + (state - b);
                }
                case 1 -> {
                    cur -= mix * cur - ((cur | cur) ^ cur & 0x2fc);
                }
                default -> {
                    cur += cur - seed + (cur ^ b);
                }
            }
            int folded = mix ^ mix * cur - (Integer.reverse(seed) ^ mix);
            for (int j = 0; j < 2; j++) {
                // The shift comes from the byte's low five bits, so -1 (0xFF) shifts by 31.
                state ^= folded >>> (b & 0x1f) ^ state + b;
                cur += cur >> (state & 0x1f);
            }
            int scaled = (folded + seed) * 107;
            state -= Integer.bitCount(cur) ^ state;
            out[i] = (byte) (Integer.rotateLeft(scaled, 10) - state ^ cur);
        }
        return out;
    }

    /**
     * Возвращает индекс последнего элемента, для которого перемешанное состояние совпало с {@code query}, либо -1.
     */
    public int lastMatchIndex(int[] values, int query) {
        // query is XORed into the starting registers and is also the target, so the register
        // sequence differs for each query. The loop checks every element up to index 31 without
        // stopping at a match and overwrites lastIdx each time, which is why the last match wins.
        // A null or empty array returns -1.
        int seedLocal = seed ^ query;
        int pivot = 980957708;
        int cur = Integer.reverse(seedLocal) ^ 0x3a783a0c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int lastIdx = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // The arithmetic shift of pivot is compared with the unshifted pivot, and the two
            // branches update different registers.
            if (pivot >> (seed & 0x1f) > pivot) {
                seedLocal += (Integer.highestOneBit(value) ^ pivot) + seed * pivot;
            } else {
                cur -= pivot ^ pivot;
            }
            cur -= pivot - cur;
            int state = pivot - ((cur >> (seedLocal & 0x1f)) - (cur ^ seedLocal));
            // Four passes that feed cur and seedLocal into each other.
            for (int j = 4; j > 0; j--) {
                seedLocal ^= Integer.bitCount(cur) ^ cur ^ cur * state;
                cur = cur >>> (state & 0x1f) ^ seed + seedLocal;
            }
            int scaled = (state + cur) * 331;
            pivot = state - Integer.rotateLeft(cur, cur & 0x1f);
            seedLocal = scaled ^ (seed + scaled) * 685;
            // The parentheses are needed: == binds tighter than ^, so without them the XOR would
            // apply to a boolean and would not compile.
            if ((Integer.rotateLeft(pivot, 26) + cur ^ seedLocal) == query) {
                lastIdx = i;
            }

        }
        return lastIdx;
    }

    /**
     * Outputs one printable char (32..95) for each of the first 64 chars. The char sets the
     * rotation of weight and is folded in again, so each output depends on all earlier chars
     * through state, cur and weight.
     */
    public String hashString(String left) {
        int state = seed;
        int cur = 980957555;
        int weight = Integer.reverseBytes(state) ^ 0x3a783973;
        if (left == null) left = "";
        int total = Math.min(left.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = left.charAt(i);
            int rotated = Integer.rotateRight(weight, ch & 0x1f);
            int mix = weight ^ Integer.reverseBytes(seed) ^ rotated;
            int shift = cur & 0x1f;
            state += state * mix ^ Integer.rotateLeft(cur, shift);
            // The low two bits of state * cur pick the branch.
            switch (state * cur & 3) {
                case 0 -> {
                    cur ^= Integer.rotateRight(cur, state & 0x1f);
                }
                case 1 -> {
                    mix += state >>> (state & 0x1f);
                }
                default -> {
                    cur -= state ^ mix ^ Integer.rotateLeft(mix, shift);
                }
            }
            int folded = mix + ((ch ^ mix) - (mix ^ mix));
            // Groups as (folded & 8) ^ (folded | state).
            int masked = folded & 8 ^ (folded | state);
            weight = masked ^ (cur >>> (masked & 0x1f)) - (masked + state) * 597;
            int code = ((Integer.rotateLeft(cur, 30) + weight ^ state) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Multiplies each value by a factor from 1 to 128 and divides by |weight| + 1, so every output
     * keeps the input's sign, and zero, NaN and infinite inputs stay that way. out has min(length,
     * 32) entries.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int cur = 980957288;
        int weight = Integer.bitCount(state) ^ 0x3a783868;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // используются только младшие 32 бита представления IEEE-754
            int bits = (int) Double.doubleToLongBits(values[i]);
            int tmp = state - ((weight + state) * 199 + (state >>> (bits & 0x1f)));
            int round = 4;
            do {
                // The loop always runs four times; each pass tests whether reverseBytes(tmp) ^
                // weight equals tmp to choose its update.
                if ((Integer.reverseBytes(tmp) ^ weight) == tmp) {
                    tmp = (tmp ^ bits) - (cur + cur) * 629;
                } else {
                    tmp ^= (cur + weight) * 927;
                }
            } while (--round > 0);
            int mix = (tmp & 0x93 ^ (tmp | bits)) - ((bits | cur) ^ cur & 0x328);
            weight -= (mix | cur) ^ mix & 0x91 ^ weight * weight;
            for (int i2 = 0; i2 < 3; i2++) {
                mix ^= Integer.reverse(cur) ^ mix;
            }
            cur += (Integer.bitCount(seed) ^ weight) - (weight + mix);
            state = mix + (Integer.rotateRight(cur, cur & 0x1f) + (mix - weight));
            // Casting weight to double before Math.abs matters: the int
            // Math.abs(Integer.MIN_VALUE) stays negative, but as a double it is 2147483648.0, so
            // the divisor is always at least 1. Example: low factor bits 5 give 6.0 and weight -3
            // gives a divisor of 4.0, so 2.0 becomes 3.0.
            out[i] = values[i] * (((Integer.rotateLeft(cur, 9) ^ state ^ weight) & 0x7f) + 1.0) / (Math.abs((double) weight) + 1.0);

        }
        return out;
    }

    /**
     * Возвращает индекс последнего элемента, для которого перемешанное состояние совпало с {@code query}, либо -1.
     */
    public int findMatchIndex(int[] values, int query) {
        // Has the same result rules as lastMatchIndex with a different register update. value
        // enters seedLocal and m2 at every step, so the match test at each index also depends on
        // all earlier elements.
        int seedLocal = seed ^ query;
        int pivot = 980957275;
        int cur = Integer.reverse(seedLocal) ^ 0x3a78385b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int lastIdx = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int m1 = seedLocal ^ seedLocal >>> (cur & 0x1f);
            for (int j = 3; j > 0; j--) {
                m1 += m1 ^ cur;
                pivot += pivot >> (m1 & 0x1f);
            }
            seedLocal = m1 ^ ((m1 + value) * 211 ^ pivot - seed);
            int m2 = (cur ^ (pivot << (value & 0x1f) ^ (seedLocal ^ value))) + seedLocal;
            cur = m2 - (pivot ^ m2);
            for (int j = 4; j > 0; j--) {
                // Each of the four passes compares a rotated cur with pivot as signed ints, then
                // updates either seedLocal or cur.
                if (Integer.rotateRight(cur, seed & 0x1f) >= pivot) {
                    seedLocal -= seedLocal << (seed & 0x1f);
                } else {
                    cur -= seedLocal - cur;
                }
            }
            // The parentheses keep == from binding before ^. The rotation is 22 here, 26 in
            // lastMatchIndex and 18 in lookupIndex.
            if ((Integer.rotateLeft(pivot, 22) + cur ^ seedLocal) == query) {
                lastIdx = i;
            }

        }
        return lastIdx;
    }

    /**
     * Folds up to 32 positions into one long, with the high word from the rotated registers and
     * the low word from cur read as unsigned. A null or empty array skips the loop and returns the
     * packing of the starting registers.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int cur = 980957766;
        int weight = Integer.reverseBytes(state) ^ 0x3a783a46;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[i];
            int square = weight + weight * weight;
            weight = (square + ((cur << (seed & 0x1f)) - (square - square)) ^ state * seed)
                    + ((state ^ state) + ((state | cur) ^ state & 0x81));
            cur -= state >> (cur & 0x1f);
            Integer.rotateRight(cur, seed & 0x1f);
            for (int i2 = 0; i2 < 4; i2++) {
                // The inner loop applies the same update four times, each pass reading the state
                // written by the pass before.
                state = cur << (state & 0x1f) ^ (Integer.reverseBytes(cur) ^ weight);
            }
        }
        return (long) (Integer.rotateLeft(cur, 25) - weight ^ state) << 32 ^ cur & 0xffffffffL;
    }

    /**
     * Строит перемешанные значения и сортирует их вставками: по убыванию, если {@code descending}, иначе по возрастанию.
     */
    public int[] sortInts(int[] values, boolean descending) {
        // First builds one mixed int per input position, then insertion-sorts those mixed ints.
        // The result is a sorted set of derived values, not a sorted copy of values.
        int state = seed;
        int cur = 980957083;
        int weight = Integer.reverse(state) ^ 0x3a78379b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            for (int j = 1; j > 0; j--) {
                state ^= Integer.reverseBytes(cur) ^ weight;
                cur -= weight - weight ^ Integer.rotateLeft(state, state & 0x1f);
            }
            weight = (weight & 0x11f ^ (weight | weight)) + cur * cur;
            state += weight + seed - ((state | weight) ^ state & 0x6d);
            int mix = (seed | weight) ^ weight & 0x31b;
            cur = mix ^ Integer.rotateRight(mix, mix & 0x1f) ^ weight + state;
            out[i] = Integer.rotateLeft(cur, 27) ^ state ^ weight;
        }

        for (int i2 = 1; i2 < limit; i2++) {
            int state4 = out[i2];
            int j;
            // The strict comparison stops at equal elements, so the sort is stable and equal mixed
            // values keep their build order. When descending is set, the test out[j] < key moves
            // smaller values to the right.
            for (j = i2 - 1; j >= 0 && (descending ? (out[j] < state4) : (out[j] > state4)); j--) {
                out[j + 1] = out[j];
            }
            // j ends one before the insertion point, so j + 1 is the gap the shifts left open. For
            // out = {5, 3} ascending, key 3 shifts 5 to index 1 and lands at index 0.
            out[j + 1] = state4;

        }
        return out;
    }

    /**
     * Разбивает перевёрнутый текст на куски; граница куска определяется битом перемешанного состояния.
     */
    public String[] splitChunks(String text) {
        // Reads the first 64 chars from last to first and appends each one to the current chunk.
        // The chunk closes when bit 2 (value 4) of the mixed expression is zero. Joining the
        // returned chunks gives the reversed prefix, and no chunk is empty.
        int cur = 980957192;
        int weight = Integer.reverse(seed) ^ 0x3a783808;
        if (text == null) text = "";
        int total = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = text.charAt(total - 1 - i);
            int sum = cur + ch;
            int mix = seed + weight;
            // With wrapping arithmetic sum - ch equals cur, so this compares cur with the char
            // code.
            if (sum - ch <= ch) {
                weight += Integer.rotateLeft(mix, sum & 0x1f) ^ ((mix | sum) ^ mix & 0x4d);
                mix += (weight << (seed & 0x1f)) + sum * mix;
            } else {
                sum ^= Integer.reverseBytes(sum) ^ sum;
            }
            int folded = (mix ^ ((weight | mix) ^ weight & 0x14) + sum * mix) - (weight ^ sum);
            int shift = folded & 0x1f;
            int high = sum >> shift;
            cur = folded + Integer.rotateRight(folded, shift);
            current.append(ch);
            // Example: "abc" is read as c, b, a; if only b passes the test, the result is ["cb",
            // "a"].
            if (((high ^ (high ^ weight) - ((weight | high) ^ weight & 0x39b) ^ Integer.rotateLeft(cur, 16) - weight) & 4) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }

        }
        // Adds any trailing chars that did not end on a boundary. The length check keeps out an
        // empty string when the last char closed a chunk or the text was empty.
        if (current.length() > 0) tokens.add(current.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Builds one mixed int per position from the registers, then selection-sorts them. The swap
     * can move equal values past each other, but for plain ints this does not change the result.
     */
    public int[] selectionSortInts(int[] values, boolean desc) {
        int state = seed;
        int cur = 980957707;
        int weight = Integer.reverse(state) ^ 0x3a783a0b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int mix = state + (seed + weight) * 117;
            weight -= (weight | mix) ^ weight & 0x19b ^ cur - cur;
            for (int j = 4; j > 0; j--) {
                if ((weight + cur) * 567 != cur) {
                    weight -= Integer.reverse(weight) ^ cur;
                } else {
                    weight += weight + mix ^ seed + weight;
                }
            }
            state = mix - ((mix >> (cur & 0x1f)) - (weight + seed));
            cur += Integer.rotateLeft(weight, seed & 0x1f);
            out[i] = Integer.rotateLeft(cur, 9) + weight ^ state;
        }

        // Each pass finds the extreme of out[i..limit-1] and swaps it into slot i; when best stays
        // i, the swap exchanges a slot with itself. With desc set, the strict > test keeps the
        // first of several equal maxima.
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (desc) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int temp = out[i];
            out[i] = out[best];
            out[best] = temp;
        }
        return out;
    }

    /**
     * Builds one mixed int per position, then insertion-sorts them with the same stable rule as
     * sortInts.
     */
    public int[] insertionSortInts(int[] values, boolean desc) {
        int state = seed;
        Integer.bitCount(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        int cur = 980957587;
        for (int i = 0; i < limit; i++) {
            int vi = values[i];
            int mix = Integer.reverseBytes(seed) ^ state;
            cur ^= mix * state ^ (seed ^ mix);
            // The loop runs for j = 1 and then j = 0, comparing mix + j with cur each time.
            for (int j = 1; j >= 0; j--) {
                if (mix + j == cur) {
                    cur -= cur - mix + Integer.rotateRight(cur, state & 0x1f);
                } else {
                    cur ^= (cur + state) * 107 ^ ((state | mix) ^ state & 0x313);
                }

            }
            state = mix ^ cur;
            out[i] = state ^ Integer.rotateLeft(cur, 18) + mix;
        }
        for (int i = 1; i < limit; i++) {
            int r = out[i];
            int j = i - 1;
            // The strict tests keep equal values in order: {2, 1, 2} ascending becomes {1, 2, 2},
            // with the second 2 never shifted.
            while (j >= 0 && (desc ? (out[j] < r) : (out[j] > r))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = r;

        }
        return out;
    }

    /**
     * Walks the first 32 values from last to first and puts each into one of keys 0..15, storing
     * id ^ weight. Each list therefore holds transformed ids in reverse input order. The TreeMap
     * returns keys in ascending order, and only keys that received an id appear.
     */
    public Map<Integer, List<Integer>> groupBySlot(int[] values) {
        int state = seed;
        int cur = 980957606;
        int weight = Integer.reverse(state) ^ 0x3a7839a6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> mapping = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int id = values[limit - 1 - i];
            // state - id wraps before the signed comparison, so for large ids the subtraction can
            // overflow and change which branch runs.
            if (state - id > id) {
                weight = (weight ^ (Integer.reverse(weight) ^ cur)) - cur * id;
            } else {
                state -= state - weight;
            }
            // tmp holds four derived words that the loop below folds into cur one at a time.
            int[] tmp = new int[4];
            weight += Integer.reverse(id) ^ state;
            int low = state - (Integer.lowestOneBit(id) ^ weight);
            state = low & 0x80 ^ (low | id);
            tmp[0] = Integer.rotateLeft(weight, id & 0x1f);
            int sum = state + weight;
            tmp[1] = sum * 599;
            tmp[2] = sum;
            tmp[3] = seed ^ weight;
            for (int i2 = 0; i2 < 4; i2++) {
                cur ^= seed ^ cur ^ ((tmp[i2] | state) ^ state & 0x1ab);
            }
            // After the sign bit is cleared, % 16 keeps the low four bits; a mix of 0x2b (43)
            // gives key 11.
            int b = ((Integer.rotateLeft(cur, 17) - weight ^ state) & 0x7fffffff) % 16;
            mapping.computeIfAbsent(b, k -> new ArrayList<>()).add(id ^ weight);
        }
        return mapping;
    }

    /**
     * Visits up to 32 positions from last to first and packs cur, weight and state into one long
     * as foldLongs does. Null or empty input returns the packing of the starting registers.
     */
    public long foldLongsReverse(long[] values) {
        int state = seed;
        int cur = 980957816;
        int weight = Integer.bitCount(state) ^ 0x3a783a78;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[limit - 1 - i];
            cur += cur ^ weight;
            int local = (Integer.bitCount(cur) ^ weight) - (weight + seed);
            state -= state + cur + (Integer.reverse(local) ^ state);
            weight = local + state - (Integer.reverseBytes(state) ^ state) ^ local;
            for (int j = 4; j > 0; j--) {
                // The ternary picks one of two updates from a signed comparison of weight * cur
                // with cur, and the chosen value is XORed into weight on each of the four passes.
                weight ^= weight * cur > cur ? Integer.reverseBytes(weight) ^ state ^ Integer.rotateLeft(cur, weight & 0x1f)
                        : (seed ^ cur) - (weight - cur);
            }
        }
        return (long) (Integer.rotateLeft(cur, 22) + weight ^ state) << 32 ^ cur & 0xffffffffL;
    }

    /**
     * Копирует записи, дописывая к каждому ключу префикс {@code salt} слева и шестнадцатеричный хвост справа.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> entries, String salt) {
        // Returns a new LinkedHashMap in the iteration order of entries. Each tail comes from
        // Integer.toHexString, which prints the int as unsigned lowercase hex of 1 to 8 digits
        // without leading zeros, such as ffffffff for -1 or 1a for 26. A null map returns an empty
        // map, and a null salt acts as an empty one.
        int state = seed;
        int cur = 980957581;
        int weight = Integer.bitCount(state) ^ 0x3a78398d;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : entries.entrySet()) {
            // String.valueOf turns a null key into the text "null", which then gets the prefix and
            // tail like any other key.
            String key = String.valueOf(e.getKey());
            // The key's hashCode feeds the registers, which carry over between entries, so the
            // same key text at different positions can get different tails.
            int baseIdx = key.hashCode();
            int mix = cur + (Integer.rotateRight(weight, cur & 0x1f) - (cur - state)) - (seed + state);
            for (int i = 2; i > 0; i--) {
                if (((mix | seed) ^ mix & 0x2d2) > state) {
                    weight -= Integer.lowestOneBit(baseIdx) ^ state;
                } else {
                    state += Integer.rotateLeft(state, seed & 0x1f);
                }
            }
            cur = mix + (seed ^ state);
            state += weight + state;
            int folded = weight ^ (baseIdx ^ state) - weight * cur;
            weight = folded + ((folded >>> (folded & 0x1f)) - (cur + state));
            String newKey = salt + key + Integer.toHexString(Integer.rotateLeft(cur, 6) + weight ^ state);
            // If two entries produce the same new key, the later put replaces the earlier value.
            // Values also go through String.valueOf, so a null value is stored as "null".
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 64 chars with salt XORed into seed to form mix and state. Each char is merged
     * into state by an OR and later into cur through reverseBytes, after eight inner register
     * updates per char.
     */
    public int hashStringSeeded(String value, int salt) {
        int mix = salt ^ seed;
        int cur = 980957603;
        int state = Integer.reverse(mix) ^ 0x3a7839a3;
        if (value == null) value = "";
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char cp = value.charAt(i);
            for (int j = 4; j > 0; j--) {
                cur -= (state | cur) ^ state & 0x2f8;
                state -= seed ^ cur ^ ((mix | state) ^ mix & 0xfb);
            }
            // cp is a char, promoted to an int in 0..65535 before the OR.
            state = state & 0x27a ^ (state | cp);
            mix -= (seed | mix) ^ mix & 0x26c;
            for (int i2 = 0; i2 < 4; i2++) {
                int next = cur - ((state | mix) ^ state & 0x74 ^ Integer.rotateLeft(state, state & 0x1f));
                cur = next - (next + state) * 601;
            }
            cur ^= Integer.reverseBytes(cp) ^ cur;
        }
        return Integer.rotateLeft(cur, 31) - state ^ mix;
    }

    /**
     * Emits one printable char (32..95) per input char, up to 64. The char enters through mix and
     * state, and three passes then adjust cur using a signed test on state.
     */
    public String mixString(String value) {
        int state = seed;
        int cur = 980957614;
        int weight = Integer.reverseBytes(state) ^ 0x3a7839ae;
        if (value == null) value = "";
        int limit = Math.min(value.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int mix = state ^ ((value.charAt(i) | cur) ^ cur & 0x1ad ^ cur * state);
            weight -= Integer.rotateRight(weight, seed & 0x1f);
            state = mix ^ (seed + cur) * 631;
            for (int i2 = 0; i2 < 3; i2++) {
                // >> is arithmetic, so a negative state stays negative and always passes the <= 27
                // test.
                if (state >> (state & 0x1f) <= 27) {
                    cur ^= (weight + weight) * 517 + ((state | state) ^ state & 0xdb);
                } else {
                    cur -= weight ^ i2;
                }

            }
            int polish = (Integer.rotateLeft(cur, 6) + weight ^ state) & 0x3f;
            char ch2 = (char) (polish + 32);
            sb.append(ch2);

        }
        return sb.toString();
    }

    /**
     * Uses the same output formula as scaleDoubles: each value is scaled by a factor of 1..128 and
     * divided by |weight| + 1, keeping its sign. Only the low 32 bits of each value's IEEE-754
     * bits enter the registers.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int cur = 980957643;
        int weight = Integer.reverseBytes(state) ^ 0x3a7839cb;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The int cast keeps only the low 32 bits of the bit pattern, so values that differ
            // only in the high word, such as 1.0 and 2.0, give the same bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mix = weight - ((Integer.reverseBytes(state) ^ weight) + (cur >> (state & 0x1f)));
            int rotated = Integer.rotateRight(cur, cur & 0x1f);
            cur += rotated + (state + seed) * 547;
            int square = cur * cur;
            int local = mix - ((cur + seed) * 185 + square);
            if (((local | state) ^ local & 0x2d) == cur) {
                int folded = state ^ (cur ^ bits);
                state = folded - (folded - seed + (local << (folded & 0x1f)));
            } else {
                local = Integer.reverse(cur) ^ state;
            }
            weight = local - (state ^ bits ^ square);
            int scaled = (state + bits) * 135;
            state -= Integer.rotateRight(cur, bits & 0x1f) ^ scaled;
            // Four passes, each choosing its update by whether rotating state by seed's low five
            // bits changes it.
            for (int i2 = 0; i2 < 4; i2++) {
                if (Integer.rotateRight(state, seed & 0x1f) != state) {
                    state += seed * state + square;
                } else {
                    state -= Integer.rotateLeft(state, weight & 0x1f) ^ (seed ^ state);
                }

            }
            out[i] = values[i] * (((Integer.rotateLeft(cur, 11) ^ state ^ weight) & 0x7f) + 1.0) / (Math.abs((double) weight) + 1.0);

        }
        return out;
    }

    /**
     * Walks the first 64 chars backwards and emits one char in 32..95 per input char. The char
     * enters state through Integer.reverse and enters cur directly.
     */
    public String encodeReversed(String text) {
        int state = seed;
        int cur = 980957612;
        int weight = Integer.bitCount(state) ^ 0x3a7839ac;
        if (text == null) text = "";
        int total = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = text.charAt(total - 1 - i);
            weight -= (cur ^ seed) - (seed + state) * 881;
            Integer.rotateRight(cur, cur & 0x1f);
            for (int i2 = 0; i2 < 2; i2++) {
                weight ^= weight - state;
            }
            int mix = cur + (state * state - (weight + state) * 487);
            if (weight >>> (seed & 0x1f) != 31) {
                mix ^= mix - weight;
                state = (state ^ Integer.reverse(ch)) + Integer.rotateRight(mix, mix & 0x1f);
            } else {
                weight += mix + weight - (weight ^ state);
            }
            cur = mix + (ch ^ mix ^ state - seed);
            int code = (Integer.rotateLeft(cur, 24) - weight ^ state) & 0x3f;
            char out = (char) (code + 0x20);
            sb.append(out);

        }
        return sb.toString();
    }

    /**
     * A single-value mixer with no loop. Two branches on the derived registers decide how base,
     * cur and state change, and the result combines rotated base, cur and tail.
     */
    public int mixValue(int value) {
        int mixed = seed ^ value;
        int base = 980957339;
        int weight = Integer.reverse(mixed) ^ 0x3a78389b;
        int spread = mixed ^ (980957339 + seed) * 261 - (980957339 >> (value & 0x1f));
        int folded = spread - (weight + spread) * 453;
        int state = weight ^ Integer.rotateRight(weight, seed & 0x1f) + ((folded | value) ^ folded & 0x3a8);
        int cur = folded - ((Integer.reverseBytes(value) ^ 0x3a78389b) + (980957339 << (seed & 0x1f)));
        if ((Integer.reverse(state) ^ cur) < 16) {
            cur += Integer.rotateRight(980957339, cur & 0x1f) - (980957339 + cur);
            state += cur * 980957339;
        } else {
            base = (0x3a78389b | seed) ^ Integer.rotateRight(980957339, cur & 0x1f);
        }
        // Parses as (state << (cur & 31)) & 3. Any shift of 2 or more clears both low bits, so
        // mode is non-zero only when the shift is 0 or 1.
        int mode = state << (cur & 0x1f) & 3;
        if (mode != 0) {
            // For mode 2 or 3, state is XORed with (cur - value) ^ (base >>> (seed & 31)), because
            // - and >>> bind tighter than ^.
            state ^= mode != 1 ? cur - value ^ base >>> (seed & 0x1f) : cur - cur;
        } else {
            cur = state + base;
        }
        int tail = state - (cur >>> (cur & 0x1f));
        return Integer.rotateLeft(base, 17) ^ cur ^ tail;
    }

    /**
     * Returns min(length, 32) bytes. salt and seed set mix and state. Each byte is multiplied into
     * local as a signed value, then three passes either spread local or rewrite mix.
     */
    public byte[] transformBytes(byte[] values, int salt) {
        int mix = salt ^ seed;
        int cur = 980957106;
        int state = Integer.reverseBytes(mix) ^ 0x3a7837b2;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = values[i];
            int local = state * value + (state ^ value);
            for (int j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(cur) ^ cur) > mix) {
                    local ^= local + local + (cur << (local & 0x1f));
                } else {
                    mix = Integer.highestOneBit(mix) ^ cur ^ ((cur | cur) ^ cur & 0x399);
                }
            }
            cur -= seed * mix;
            int pivot = mix + Integer.rotateLeft(cur, value & 0x1f);
            // lowestOneBit(local) ^ pivot is compared with 21 as a signed int to choose how state
            // and cur are updated.
            if ((Integer.lowestOneBit(local) ^ pivot) >= 21) {
                state = local - (cur + value ^ local - pivot);
                cur += Integer.rotateRight(state, pivot & 0x1f) ^ (Integer.bitCount(value) ^ pivot);
            } else {
                state = cur - pivot;
            }
            mix = pivot ^ cur - state - ((state | pivot) ^ state & 0x23f);
            out[i] = (byte) (Integer.rotateLeft(cur, 19) + state ^ mix);
        }
        return out;
    }

    /**
     * out[i] is the wrapping running sum of one packed long per position. Here the low word is
     * local read as unsigned and the high word comes from the rotated registers.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int cur = 0x3a7839f9 ^ Integer.bitCount(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int shift = value & 0x1f;
            // Parses as state ^ highestOneBit(state) ^ (cur << shift), with the shift taken from
            // value's low five bits.
            int mix = state ^ Integer.highestOneBit(state) ^ cur << shift;
            cur += mix * value;
            int scaled = (value + mix) * 747;
            state = Integer.rotateLeft(mix, scaled & 0x1f) + Integer.rotateLeft(mix, mix & 0x1f);
            int local = scaled + (Integer.rotateRight(scaled, seed & 0x1f) - (scaled >>> shift));
            for (int i2 = 1; i2 > 0; i2--) {
                int zero = cur ^ cur;
                if (zero > local) {
                    local -= local * state - zero;
                } else {
                    state -= (local ^ state) + (state + local);
                }
            }
            sum += local & 0xffffffffL ^ (long) (Integer.rotateLeft(local, 14) - cur ^ state) << 32;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Hashes up to 64 chars read from last to first. Only each char's low five bits are used, as a
     * shift and rotation distance, so 'a' (97) and 'A' (65) both give 1.
     */
    public int hashChars(String text, int salt) {
        int mix = salt ^ seed;
        int cur = 980957232;
        int state = Integer.reverse(mix) ^ 0x3a783830;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            int shift = text.charAt(limit - 1 - i) & 0x1f;
            int local = state - (cur >> shift);
            cur -= mix - local;
            state = local + cur * cur;
            if (cur > state) {
                cur += (seed + cur) * 645;
            } else {
                state += (state | mix) ^ state & 0x141 ^ seed + cur;
            }
            mix += cur - cur + (Integer.highestOneBit(cur) ^ mix);
            int round = 4;
            do {
                mix += Integer.rotateRight(state, shift);
                cur ^= cur;
            } while (--round > 0);
        }
        return Integer.rotateLeft(cur, 13) ^ mix ^ state;
    }

    /**
     * A loop-free mixer of two ints with seed. Their XOR picks one of four switch arms, and first
     * also enters on its own, so the formula does not treat the two arguments alike.
     */
    public int combineInts(int first, int second) {

        int state2 = second ^ first ^ seed;
        int state = Integer.bitCount(state2) ^ 0x3a783780;
        int salt = 980957056 + (state ^ seed);
        // Parses as (state2 + salt) & 3. Each case ends in break, so exactly one arm runs.
        switch (state2 + salt & 3) {
            case 0:
                state2 ^= Integer.reverse(seed) ^ state;
                break;
            case 1:
                state2 -= state2 + state2 ^ salt + state;
                break;
            case 2:
                state2 -= state * first;
                break;
            default:
                state += (salt + salt) * 707 - (salt - state);
        }
        int weight = salt - ((state2 + state) * 473 - (state << (state2 & 0x1f)));
        int foo = state2 - (((state | state2) ^ state & 0x1fb) - weight * first);
        int tail = state + ((Integer.lowestOneBit(seed) ^ foo) - (seed ^ foo));
        // Parses as (first + weight) ^ foo ^ rotateLeft(weight, 21) ^ tail.
        return first + weight ^ foo ^ Integer.rotateLeft(weight, 21) ^ tail;

    }

    /**
     * Output byte i is derived from input byte i and from registers carried over from earlier
     * positions; no bytes are reordered. The result has min(length, 32) bytes.
     */
    public byte[] shuffleBytes(byte[] objects, int salt) {
        int mix = salt ^ seed;
        int cur = 980957456;
        int state = Integer.reverseBytes(mix) ^ 0x3a783910;
        // out's length is also the loop bound, so at most 32 input bytes are read.
        byte[] out = new byte[objects == null ? 0 : Math.min(objects.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte value = objects[i];
            int local = (cur ^ ((cur | mix) ^ cur & 0x31) + cur * cur) - ((mix | state) ^ mix & 0x28b);
            // Four passes, i2 = 3 down to 0, each comparing a rotated state with local as signed
            // ints.
            for (int i2 = 3; i2 >= 0; i2--) {
                if (Integer.rotateRight(state, i2 & 0x1f) > local) {
                    mix = local - value - (state - mix);
                } else {
                    local ^= Integer.bitCount(mix) ^ mix;
                }
            }
            int folded = local - (((value | mix) ^ mix & 0x337) + state * state);
            cur = folded - (Integer.rotateRight(state, folded & 0x1f) - ((state | folded) ^ state & 0x42));
            out[i] = (byte) (Integer.rotateLeft(cur, 6) - state ^ mix);
        }
        return out;
    }

    /**
     * Сворачивает матрицу до 16x16, обходя каждую строку с конца; строки {@code null} пропускаются.
     */
    public long foldMatrix(int[][] values) {
        // Row i is read through values[i] after the null check, and l2 caps it at 16 columns. A
        // 3x20 matrix therefore contributes 48 cells: row 0 columns 15..0, then row 1, then row 2.
        int state = seed;
        int cur = 980957145;
        int weight = Integer.reverse(state) ^ 0x3a7837d9;
        int limit = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < limit; i++) {
            int[] row = values[i];
            if (row != null) {
                int l2 = Math.min(row.length, 16);
                for (int j = 0; j < l2; j++) {
                    int value = values[i][l2 - 1 - j];
                    int foo = cur - (weight ^ weight);
                    for (int k = 1; k > 0; k--) {
                        state = (foo + value) * 583;
                        weight -= ((state | state) ^ state & 0x25f) - (Integer.reverseBytes(seed) ^ state);
                    }
                    int round = 2;
                    int shifted;
                    // The loop runs with round 2 and then round 1, so shifted ends as weight >>>
                    // 1.
                    do {
                        shifted = weight >>> (round & 0x1f);
                    } while (--round > 0);
                    int local = state - ((Integer.reverseBytes(seed) ^ shifted) + seed * weight);
                    state = local - (local >> (weight & 0x1f) ^ local + weight);
                    cur = shifted - (weight + shifted ^ (Integer.bitCount(weight) ^ shifted));
                }
            }
        }
        // Packed like foldLongs; an empty matrix or one with only null rows returns the packing of
        // the starting registers.
        return (long) (Integer.rotateLeft(cur, 17) - weight ^ state) << 32 ^ cur & 0xffffffffL;
    }

    /**
     * Возвращает индекс последнего элемента, для которого перемешанное состояние совпало с {@code query}, либо -1.
     */
    public int lookupIndex(int[] values, int query) {
        // Has the same result rules as lastMatchIndex. Three passes grow pivot by multiplying it
        // with seedLocal, and the switch reads only seed's lowest set bit and seedLocal's low two
        // bits.
        int seedLocal = seed ^ query;
        int pivot = 980957724;
        int cur = Integer.reverseBytes(seedLocal) ^ 0x3a783a1c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int lastIdx = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int round = 3;
            do {
                pivot += pivot * seedLocal;
                cur -= (pivot + pivot) * 869;
            } while (--round > 0);
            cur -= seed;
            int m1 = pivot + (seedLocal + seedLocal - (Integer.reverse(cur) ^ cur));
            // Each case ends in break, so exactly one arm runs; the default covers both 2 and 3.
            switch (3 & (Integer.lowestOneBit(seed) ^ seedLocal)) {
                case 0:
                    m1 -= (cur | cur) ^ cur & 0x18d;
                    break;
                case 1:
                    m1 ^= Integer.highestOneBit(seed);
                    break;
                default:
                    cur += seedLocal - value + ((m1 | m1) ^ m1 & 0x360);
            }
            pivot = m1 ^ (Integer.reverseBytes(seed) ^ m1);
            seedLocal ^= pivot - seedLocal ^ ((pivot | pivot) ^ pivot & 0xcf);
            // The parentheses keep == from binding before ^; the rotation here is 18.
            if ((Integer.rotateLeft(pivot, 18) + cur ^ seedLocal) == query) {
                lastIdx = i;
            }

        }
        return lastIdx;
    }

    /**
     * first's low five bits set both the shift in the first comparison and the rotation of state,
     * and three fixed passes then update acc and state.
     */
    public int foldPair(int first, int second) {
        int mix = second ^ first ^ seed;
        int weight = Integer.reverseBytes(mix) ^ 0x3a783a6d;
        int shift = first & 0x1f;
        int state;
        // The unsigned shift of the constant is compared with mix as signed ints.
        if (980957805 >>> shift < mix) {
            weight -= (weight + mix) * 603;
            state = 980957805 - weight - mix * mix;
        } else {
            state = mix ^ weight ^ weight << (seed & 0x1f);
        }
        int cur = Integer.rotateRight(state, shift) ^ mix;
        int acc = weight + (Integer.reverse(state) ^ weight);
        // j runs 2, 1, 0. Its lowestOneBit (2, 1, 0) and bitCount (1, 1, 0) are XORed into cur and
        // state on each pass.
        for (int j = 2; j >= 0; j--) {
            acc += (state << (cur & 0x1f)) + (seed + cur);
            state += (Integer.lowestOneBit(j) ^ cur) + (Integer.bitCount(j) ^ state);
        }
        return cur ^ Integer.rotateLeft(state, 25) ^ ((acc + cur) * 495 ^ acc);
    }

    /**
     * Uses the same scaling formula as scaleDoubles, with rotation 23 and + in place of ^ in the
     * factor. The low IEEE-754 bits of each value reach state through bits.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int cur = 980957065;
        int weight = Integer.reverseBytes(state) ^ 0x3a783789;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mix = cur + (Integer.lowestOneBit(state) ^ cur ^ cur - seed);
            cur = mix ^ (Integer.reverseBytes(state) ^ mix);
            for (int i2 = 0; i2 < 4; i2++) {
                if (cur - cur != 9) {
                    state = cur - weight;
                } else {
                    cur ^= (state | state) ^ state & 0x6d;
                }
            }
            // Groups as state ^ (bits + state).
            state ^= bits + state;
            weight -= weight ^ weight;
            out[i] = values[i] * (((Integer.rotateLeft(cur, 23) + weight ^ state) & 0x7f) + 1.0) / (Math.abs((double) weight) + 1.0);
        }
        return out;
    }

    /**
     * Строит перемешанные значения и сортирует их вставками: по убыванию, если {@code descending}, иначе по возрастанию.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        // Builds one mixed int per position, with value entering state, then runs the same stable
        // insertion sort as sortInts.
        int state = seed;
        int cur = 980956992;
        int weight = Integer.reverse(state) ^ 0x3a783740;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // rotateLeft(cur, state & 31) & 3 selects the arm, and the default covers both 2 and
            // 3.
            switch (Integer.rotateLeft(cur, state & 0x1f) & 3) {
                case 0 -> {
                    Integer.rotateRight(weight, cur & 0x1f);
                }
                case 1 -> {
                    cur ^= Integer.bitCount(weight) ^ weight;
                }
                default -> {
                    weight ^= state + weight ^ (Integer.bitCount(state) ^ state);
                }
            }
            int mix = weight * seed - (seed ^ cur);
            cur ^= Integer.rotateRight(mix, mix & 0x1f);
            state = mix - (Integer.rotateLeft(mix, cur & 0x1f) + (value ^ mix));
            weight -= weight - weight;
            out[i] = Integer.rotateLeft(cur, 4) + weight ^ state;
        }

        for (int i2 = 1; i2 < limit; i2++) {
            int current = out[i2];
            int j;
            for (j = i2 - 1; j >= 0 && (descending ? (out[j] < current) : (out[j] > current)); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Starts from IntHasher's hash of value XORed with seed. Four passes for k = 4 down to 1 then
     * update mix or cur, depending on a signed comparison of cur * k with cur.
     */
    public int scrambleInt(int value) {
        // A new IntHasher is created on every call.
        int mix = new IntHasher().hash(value) ^ seed;
        int cur = 980957044;
        int weight = Integer.reverseBytes(mix) ^ 0x3a783774;
        for (int k = 4; k > 0; k--) {
            if (cur * k < cur) {
                mix += Integer.highestOneBit(mix) ^ weight;
            } else {
                cur += (Integer.highestOneBit(k) ^ mix) + (weight - weight);
            }
        }
        return mix ^ Integer.rotateLeft((weight >>> (mix & 0x1f)) + (mix >> (seed & 0x1f)), 20)
                + (weight - ((seed + weight) * 645 + ((mix | weight) ^ mix & 0x3c9)));
    }

    /**
     * Сворачивает матрицу до 16x16, обходя каждую строку с конца; строки {@code null} пропускаются.
     */
    public long foldMatrixRows(int[][] values) {
        // Walks the same cells as foldMatrix, at most 16x16 and skipping null rows. Each cell's
        // low five bits set an unsigned shift of cur stored in parts, and state is updated once
        // per cell.
        int state = seed;
        int cur = Integer.bitCount(state) ^ 0x3a783985;
        int limit = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < limit; i++) {
            int[] row = values[i];
            if (row != null) {
                int l2 = Math.min(row.length, 16);
                for (int j = 0; j < l2; j++) {
                    int[] parts = new int[2];
                    int value = values[i][l2 - 1 - j];
                    int mix = Integer.reverseBytes(seed) ^ 0x3a783985;
                    state -= state * mix;
                    cur = mix + 980957188;
                    parts[0] = cur >>> (value & 0x1f);
                    parts[1] = (state | 0x3a783985) ^ state & 0x11e;
                    for (int k = 0; k < 2; k++) {
                        cur -= Integer.rotateLeft(980957573, state & 0x1f) ^ (parts[k] + 980957573) * 155;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(980957573, 22) ^ state ^ cur) << 32 ^ 980957573 & 0xffffffffL;
    }

    /**
     * Разбивает перевёрнутый текст на куски; граница куска определяется битом перемешанного состояния.
     */
    public List<String> splitChunkList(String text) {
        // Follows the same chunking rules as splitChunks, but a chunk closes when bit 1 (value 2)
        // of the mixed expression is zero. The result is a mutable ArrayList rather than an array.
        int state = seed;
        int cur = 980957176;
        int weight = Integer.bitCount(state) ^ 0x3a7837f8;
        if (text == null) text = "";
        int total = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = text.charAt(total - 1 - i);
            int mix = state - (seed + weight);
            state = mix + ((mix | ch) ^ mix & 0x108);
            for (int j = 3; j > 0; j--) {
                cur = Integer.rotateLeft(weight, seed & 0x1f) + state * weight;
                state = weight - weight;
            }
            int folded = cur + ((weight + cur) * 287 + ((weight | cur) ^ weight & 0x354));
            weight ^= weight + weight ^ (Integer.highestOneBit(state) ^ folded);
            cur = folded - (weight + state ^ state - weight);
            int round = 4;
            do {
                if (weight - state > state) {
                    cur -= (seed | cur) ^ cur & 0x12e;
                } else {
                    weight += Integer.lowestOneBit(cur) ^ cur;
                }
            } while (--round > 0);
            current.append(ch);
            if (((Integer.rotateLeft(cur, 18) ^ state ^ weight) & 2) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the unfinished tail chunk, so joining the list gives the reversed first 64 chars.
        if (current.length() > 0) tokens.add(current.toString());
        return tokens;
    }

    /**
     * Puts each of the first 32 values under a key 0..14 and stores value ^ weight. The TreeMap
     * returns keys in ascending order, lists keep input order, and a missing key means no value
     * landed there.
     */
    public Map<Integer, List<Integer>> groupByFifteen(int[] values) {
        int state = seed;
        int cur = 980957756;
        int weight = Integer.bitCount(state) ^ 0x3a783a3c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            weight = state - cur - (weight + state);
            int shift = value & 0x1f;
            int mix = state + (cur >> shift);
            if (Integer.rotateRight(mix, mix & 0x1f) != cur) {
                state = mix + (Integer.rotateLeft(weight, shift) + ((mix | cur) ^ mix & 0x189));
                cur -= (weight + value) * 719 ^ Integer.rotateRight(state, state & 0x1f);
            } else {
                state = mix + (mix + value);
            }
            // (cur + cur) * 783 equals cur * 1566 under wrapping, so cur's lowest bit is always 0
            // after this line.
            cur = (cur + cur) * 783;
            int bucket = ((Integer.rotateLeft(cur, 29) - weight ^ state) & 0x7fffffff) % 15;
            groups.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ weight);
        }
        return groups;
    }

    /**
     * Считает, сколько раз встречается каждая обрезанная строка с добавленным шестнадцатеричным тегом.
     */
    public Map<String, Integer> countTaggedStrings(String[] words) {
        // Each word is trimmed and given a tag of one or two lowercase hex digits (0 to 1f) from
        // the registers, and the map counts each resulting string; a null word counts as an empty
        // string plus a tag. The registers advance per word, so the same word can get different
        // tags at different positions and be counted under several keys. Keys keep first-seen
        // order.
        int state = seed;
        int cur = 980957688;
        int weight = Integer.reverseBytes(state) ^ 0x3a7839f8;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String word = words[i];
            // A null word uses hash 0 instead of calling hashCode.
            int hash = word == null ? 0 : word.hashCode();
            if ((weight ^ seed) != hash) {
                cur = (cur ^ (state >>> (seed & 0x1f)) + (weight ^ cur)) * state;
            } else {
                weight -= (Integer.lowestOneBit(weight) ^ state) - ((weight | hash) ^ weight & 0x2b8);
            }
            state -= (hash ^ weight) + (weight ^ seed);
            weight = cur << (cur & 0x1f);
            // trim drops leading and trailing chars up to space, so " a" and "a" share a base
            // string before the tag is added.
            String tagged = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(cur, 21) ^ state ^ weight) & 0x1f);
            // A missing key gives null and n stays 1; otherwise the stored count plus one is
            // written back. For example, the tagged string "x3" seen twice gives {x3=2}.
            Integer count = counts.get(tagged);
            int n = 1;
            if (count != null) {
                n = 1 + count;
            }
            counts.put(tagged, n);
        }
        return counts;
    }

    public long[] runningSumLongs(int[] values) {
        int state = seed;
        int cur = 980957308;
        int weight = Integer.reverseBytes(state) ^ 0x3a78387c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long running = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int shift = value & 0x1f;
            int mix = state ^ Integer.rotateRight(cur, shift) + (seed ^ state);
            int local = cur + (Integer.rotateLeft(cur, shift) + ((weight | mix) ^ weight & 0x21d));
            state = mix - (mix >>> (seed & 0x1f));
            if (weight * seed <= local) {
                state ^= (local ^ local) - (state ^ local);
                local += (seed + local) * 381 - (local + local);
            } else {
                weight = local - seed + state * local;
            }
            cur = local ^ state - value;
            running += (long) (Integer.rotateLeft(cur, 6) + weight ^ state) << 32 ^ cur & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    public long[] xorRunningLongs(int[] values) {
        int state = seed;
        int cur = 980957951;
        int weight = Integer.bitCount(state) ^ 0x3a783aff;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long running = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int mix = state ^ Integer.rotateRight(state, seed & 0x1f) ^ weight ^ (cur ^ weight);
            int shifted = mix >>> (value & 0x1f);
            state = mix + ((Integer.reverseBytes(shifted) ^ mix) + Integer.rotateLeft(shifted, weight & 0x1f));
            switch (state + value & 3) {
                case 0 -> {
                    state = weight - seed;
                }
                case 1 -> {
                    state += weight - seed;
                }
                case 2 -> {
                    weight = state ^ value;
                }
                default -> {
                    weight ^= Integer.lowestOneBit(shifted) ^ weight;
                }
            }
            cur = Integer.rotateRight(state, seed & 0x1f) - (shifted + shifted);
            running ^= (long) (Integer.rotateLeft(cur, 25) + weight ^ state) << 32 ^ cur & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Считает, сколько раз встречается каждая обрезанная строка с добавленным шестнадцатеричным тегом.
     */
    public Map<String, Integer> tallyTaggedStrings(String[] words) {
        // Follows the same counting rules as countTaggedStrings with a different register
        // schedule: three passes fold the word's hash into cur, and the tag comes from rotation 3.
        int state = seed;
        int cur = 980957841;
        int weight = Integer.bitCount(state) ^ 0x3a783a91;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            for (int j = 0; j < 3; j++) {
                if (((state | weight) ^ state & 0x372) >= weight) {
                    cur ^= (state | hash) ^ state & 0x328 ^ ((state | state) ^ state & 0x3b1);
                } else {
                    cur -= Integer.rotateLeft(state, j & 0x1f) - (state - state);
                }
            }
            int n = 1;
            for (int j = 1; j > 0; j--) {
                weight -= Integer.rotateRight(weight, weight & 0x1f);
                state += cur * state ^ Integer.rotateLeft(weight, state & 0x1f);
            }
            state = Integer.reverse(weight) ^ cur;
            cur ^= cur << (seed & 0x1f);
            // & 0x1f limits the tag to 0..31, so toHexString writes 0 to 1f; for example, 26
            // becomes 1a.
            String tagged = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(cur, 3) ^ state ^ weight) & 0x1f);
            Integer count = counts.get(tagged);
            if (count != null) {
                n = 1 + count;
            }
            counts.put(tagged, n);
        }
        return counts;
    }

    /**
     * Разбивает перевёрнутый текст на куски; граница куска определяется битами перемешанного состояния.
     */
    public List<String> splitReversedList(String text) {
        // Chunks the reversed prefix like splitChunks, but a chunk closes only when both low bits
        // of the mixed expression are zero.
        int state = seed;
        int cur = 980957443;
        int weight = Integer.bitCount(state) ^ 0x3a783903;
        if (text == null) text = "";
        int total = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = text.charAt(total - 1 - i);
            int mix = cur - (state >> (seed & 0x1f) ^ state >>> (seed & 0x1f));
            weight -= mix - seed;
            state += mix - state;
            // k runs 2 then 1. The test compares state + weight with weight as signed ints after a
            // wrapping addition, so it is not the same as state > 0.
            for (int k = 2; k > 0; k--) {
                if (state + weight > weight) {
                    weight = (state + ch) * 745 ^ Integer.rotateLeft(mix, seed & 0x1f);
                } else {
                    state = Integer.highestOneBit(k) ^ mix;
                }
            }
            cur = (mix + ch) * 97 + (Integer.rotateLeft(state, seed & 0x1f) ^ weight >>> (seed & 0x1f));
            for (int j = 0; j < 2; j++) {
                state += weight - cur + (state ^ cur);
                weight += (seed + state) * 453;
            }
            current.append(ch);
            if (((Integer.rotateLeft(cur, 27) ^ state ^ weight) & 3) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) tokens.add(current.toString());
        return tokens;
    }

    /**
     * out[i] is the wrapping negated sum of the packed words up to position i: running starts at 0
     * and each word is subtracted, so out[0] is the negation of the first word.
     */
    public long[] subtractAccumulateLongs(int[] values) {
        int cur = 980957704;
        int weight = Integer.bitCount(seed) ^ 0x3a783a08;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long running = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            for (int j = 0; j < 3; j++) {
                // Each of the three passes subtracts cur from weight only when cur ^ weight is at
                // least 8 as a signed int; a negative XOR skips the subtraction.
                if ((cur ^ weight) >= 8) {
                    weight -= cur;
                }
            }
            int mix = cur >> (cur & 0x1f) ^ Integer.rotateLeft(cur, weight & 0x1f);
            cur ^= mix ^ cur ^ Integer.rotateRight(mix, value & 0x1f);
            int state = mix - (weight + seed + (value + mix));
            weight ^= seed + state;
            running -= (long) (Integer.rotateLeft(cur, 29) + weight ^ state) << 32 ^ cur & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Hashes up to 64 chars in order. A mode of 0..3 taken from a rotation of cur picks how folded
     * is built, and the char enters mix through an OR with folded.
     */
    public int hashCharsForward(String text, int salt) {
        int mix = salt ^ seed;
        int cur = 980957266;
        int state = Integer.reverseBytes(mix) ^ 0x3a783852;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int spread = mix ^ mix >> (mix & 0x1f);
            int mode = Integer.rotateRight(cur, spread & 0x1f) & 3;
            int folded;
            if (mode == 0) {
                // The OR only sets bits, so all of state's set bits are carried into cur for this
                // step.
                cur |= state;
                folded = cur ^ state & 0x374;
            } else if (mode == 1) {
                folded = cur + seed * cur;
            } else {
                folded = cur ^ spread * cur;
            }
            // Parses as spread - ((folded & 0xe7) ^ (ch | folded)).
            mix = spread - (folded & 0xe7 ^ (ch | folded));
            cur = mix << (mix & 0x1f) ^ mix * state;
        }
        return Integer.rotateLeft(cur, 28) ^ mix ^ state;
    }

    /**
     * value enters through seed ^ value and through the < 12 branch test; apart from the two
     * passes over parts, there is no loop.
     */
    public int spreadInt(int value) {
        int mix = seed ^ value;
        int weight = Integer.bitCount(mix) ^ 0x3a783a75;
        int state = mix - (mix + weight);
        int cur;
        if (((value | state) ^ state & 0xdb) < 12) {
            cur = (weight ^ weight) - (weight + 980957813);
            state = (state | cur) ^ cur & 0x159 ^ ((0x3a783a75 | cur) ^ 0x21);
        } else {
            cur = (seed + state) * 313 - (state + 980957813) * 327 + weight;
        }
        int[] parts = new int[2];
        parts[0] = cur ^ 0x3a783a75;
        // The chained assignment stores into parts[1] and keeps the same value in second for the
        // tail.
        int second = parts[1] = 0x3a783a75 ^ state;
        for (int j = 0; j < 2; j++) {
            // Each pass reassigns cur from the previous cur and one parts entry, so both entries
            // reach the result.
            cur = (cur + 980957813) * 5 ^ (parts[j] + state) * 757;
        }
        int tail = state - ((Integer.reverseBytes(980957813) ^ 0x3a783a75) + second);
        return cur ^ (tail ^ Integer.rotateLeft(980957813 - (cur >> (tail & 0x1f)), 2));
    }

    /**
     * Mixes first and second with seed through their XOR, then adds a term that uses first alone.
     */
    public int blendPair(int first, int second) {
        int mix = second ^ first ^ seed;
        int weight = Integer.reverseBytes(mix) ^ 0x3a7837d4;
        int cur = 980957140 - (weight - weight + (mix + mix) * 283) + (mix << (mix & 0x1f));
        int state = weight - (mix ^ weight);
        for (int j = 0; j < 2; j++) {
            cur = mix * mix;
        }
        // Parses as rotateLeft(…, 6) ^ (mix + ((mix - first) ^ (state - seed))) ^ state.
        return Integer.rotateLeft(Integer.rotateRight(cur, seed & 0x1f) + (cur << (seed & 0x1f)), 6)
                ^ mix + (mix - first ^ state - seed) ^ state;
    }

    /**
     * Runs one round of register updates per position of the first 64 chars, walking from the end,
     * and returns a rotation of cur XORed with mix and state. Null text counts as empty.
     */
    public int hashReversedChars(String text, int salt) {
        int mix = salt ^ seed;
        int cur = 980957632;
        int state = Integer.reverse(mix) ^ 0x3a7839c0;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            state -= (mix | mix) ^ mix & 0x1e7;
            for (int j = 0; j < 2; j++) {
                mix += Integer.rotateLeft(cur, seed & 0x1f);
            }
            int local = mix - seed * cur;
            cur ^= Integer.rotateLeft(local, cur & 0x1f);
            mix = local + (Integer.reverseBytes(local) ^ state);
            // An arithmetic shift of mix by its own low bits, compared with 22 as signed ints,
            // picks which register update runs.
            if (mix >> (mix & 0x1f) > 22) {
                state -= cur + state;
                mix -= state - seed + Integer.rotateLeft(cur, cur & 0x1f);
            } else {
                cur ^= (mix << (cur & 0x1f)) + (mix << (seed & 0x1f));
            }
        }
        return Integer.rotateLeft(cur, 14) ^ mix ^ state;
    }
}
