/*
 * Deterministic bit-mixing routines turn ints, longs, bytes, doubles, strings and matrices into
 * scrambled values, bucket maps, token lists, histograms, sorted arrays and match indices, all
 * keyed by the public seed field. Each method starts a few int registers (state, cur, aux,
 * material, temp) from seed and fixed constants, then runs them over the input one element at a
 * time, so an element's output also depends on the elements read before it. Array and string
 * inputs are capped at 32 elements, 64 characters or 16 by 16 matrix cells, and null inputs count
 * as empty. No method writes a field, so calls share nothing but seed and can run in any order;
 * changing seed changes every keyed result.
 */
package app.hash63;

import app.hash21.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds only the two fields below. Every method except hashViaHelper builds its working values
 * from seed, fixed constants and its arguments alone, so the same seed and inputs give the same
 * output on every call.
 */
public final class MixHasher6 {
    /**
     * Public and mutable; methods read it at each use rather than once per call, so it is part of
     * every result.
     */
    public int seed = 40641;
    public final long baseKey;

    /**
     * Sets baseKey only; seed keeps its field initializer.
     */
    public MixHasher6() {
        this.baseKey = 425072074L;
    }

    /**
     * Returns one long per input element, up to 32. step is XORed with a new 64-bit word each
     * round, so buf[i] is the XOR of the words of elements 0 to i, and changing one element alters
     * that slot and every later one.
     */
    public long[] mixLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int cur = 425072650;
        int aux = reversed ^ 0x1956180a;
        long[] buf;

        long step = 0L;

        int count = values == null ? 0 : Math.min(values.length, 32);
        buf = new long[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Doubling wraps in int arithmetic, so a large positive cur can turn negative and pass
            // this test. The starting cur doubles to 850145300, so the first element takes the
            // else branch.
            if (cur + cur <= 9) {
                cur += cur + aux ^ value + aux;
                // cur ^ cur cancels, so state becomes aux - seed here.
                state = cur ^ cur ^ aux - this.seed;
            } else {
                // aux minus its bits below the top set bit leaves just that bit, which equals
                // Integer.highestOneBit(aux). Example: aux = 11 (1011), highestOneBit is 8, 8 ^ 11
                // = 3, and 11 - 3 = 8.
                aux -= Integer.highestOneBit(aux) ^ aux;
            }
            int seedNow = this.seed;
            // The last term reads (state - state) ^ (...), which is 0 ^ (...), so only
            // highestOneBit(aux) ^ state is folded in.
            cur = cur ^ (cur + seedNow) * 73 - (seedNow + aux) ^ (state - state ^ (Integer.highestOneBit(aux) ^ state));
            aux -= cur * cur;
            int z = 4;
            do {
                int mixed = state + aux + cur * aux;
                // The rotation distance is seed & 31 in all four rounds, because seed does not
                // change inside the loop.
                state = mixed ^ Integer.rotateRight(mixed, this.seed & 31);
            } while (--z > 0);
            state *= this.seed;
            // The high half is rotl(cur,31) ^ state ^ aux and the low half is cur. Masking with
            // 0xFFFFFFFFL stops sign extension: for cur = -1 the low term is 0xFFFFFFFFL rather
            // than -1L, so the high half stays as computed.
            step ^= (long) (Integer.rotateLeft(cur, 31) ^ state ^ aux) << 32 ^ cur & 0xFFFFFFFFL;
            buf[i] = step;
        }

        return buf;
    }

    /**
     * Returns the index of the last element whose derived word equals key, or -1 if none does or
     * the input is null or empty. key also seeds material, so a different key gives a different
     * sequence of derived words.
     */
    public int indexOfMatch(int[] values, int key) {
        int material = this.seed ^ key;
        int reversed = Integer.reverseBytes(material);
        int state = 425072622;
        int aux = reversed ^ 0x195617ee;
        int best = -1;

        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            int temp = values[i];
            int seedNow = this.seed;
            // Java uses only the low five bits of a shift count, so temp & 31 states the same
            // range, 0 to 31.
            material ^= (state << (temp & 31)) - (material ^ seedNow);
            int z = (material >>> (seedNow & 31)) - (aux + temp);
            Integer.rotateRight(z, z & 31);
            // state is multiplied by seed four times, which is state times seed to the fourth
            // power modulo 2^32. This update never reads the input values.
            for (int k = 0; k < 4; k++) {
                state *= this.seed;
            }
            aux = z + (temp + material) * 681;

            // Assigning without breaking means a later match replaces an earlier one.
            if ((Integer.rotateLeft(state, 23) ^ material ^ aux) == key) best = i;
        }
        return best;
    }

    /**
     * Reads the first 64 characters from last to first. An empty or null string skips the loop and
     * returns the final formula applied to the starting registers.
     */
    public int hashStringWithSeed(String s, int seedExtra) {

        int temp = seedExtra ^ seed;

        // bitCount yields 0 to 32, so the starting hash differs from the constant only in its low
        // six bits.
        int bits = Integer.bitCount(temp);
        int material = 425072858;
        int hash = bits ^ 0x195618da;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            temp ^= Integer.reverseBytes(this.seed) ^ hash;
            // material, seed and hash stay fixed inside this loop, so it subtracts the same
            // quantity four times. That is temp minus four times the term, with wrap-around.
            for (int j = 0; j < 4; j++) {
                temp -= Integer.lowestOneBit(material) ^ material ^ (Integer.lowestOneBit(this.seed) ^ hash);
            }

            // Reads as hash ^ (hash >>> (temp & 31)), because >>> binds tighter than ^.
            int k = hash ^ hash >>> (temp & 31);
            material += k * material - (k - material);

            int mixed = k - (temp - material + (c + material));
            // Runs once with w = 0. The test is whether material ^ temp is positive as a signed
            // int. Otherwise the update reduces to material ^ mixed, because reverseBytes(0) and ^
            // 0 add nothing.
            for (int w = 0; w >= 0; w--) {
                if ((material ^ temp) > w) {
                    mixed -= mixed * temp;
                } else {
                    material = material ^ w ^ (Integer.reverseBytes(w) ^ mixed);
                }
            }
            hash = mixed - (Integer.rotateRight(material, material & 31) - (Integer.bitCount(this.seed) ^ mixed));
        }

        // Reads as (rotl(material, 19) - hash) ^ temp, because - binds tighter than ^.
        return Integer.rotateLeft(material, 19) - hash ^ temp;
    }

    /**
     * Returns a new array the length of the first 32 input bytes. temp and material carry from one
     * byte to the next, so each output byte depends on every earlier input byte.
     */
    public byte[] scrambleBytes(byte[] data, int key) {

        int temp = key ^ seed;
        Integer.bitCount(temp);
        byte[] b;

        int count = data == null ? 0 : Math.min(data.length, 32);

        b = new byte[count];
        int material = 425072783;
        for (int i = 0; i < count; i++) {
            byte by = data[i];

            // + binds tighter than ^, so this is material ^ material ^ (2 * material), which is
            // just 2 * material with wrap-around.
            int mix = material ^ material ^ material + material;
            // Adds mix with its top set bit cleared. Example: material = 5 gives mix = 10 (1010),
            // highestOneBit 8, 8 ^ 10 = 2, so material becomes 7.
            material += Integer.highestOneBit(mix) ^ mix;
            // by is a signed byte widened to int, so a negative byte sets all 24 high bits in by |
            // material. & binds tighter than ^, so the mask applies only to material.
            int hash = ((by | material) ^ material & 0xf0) + (mix << (seed & 31)) ^ mix;

            for (int z = 0; z < 2; z++) {
                if ((Integer.bitCount(seed) ^ material) >= 4) {
                    material ^= (hash >>> (material & 31)) - (hash >>> (hash & 31));
                } else {
                    hash += hash - material;
                }
            }
            int z = 4;
            // Runs four times with z = 4, 3, 2, 1, and each pass scales hash by the current z.
            do {
                temp -= (hash + material) * 189;
                hash = hash * z - Integer.rotateRight(material, temp & 31);
            } while (--z > 0);

            // Reads as temp ^ (rotl(material, 20) + hash); the cast keeps only the low 8 bits.
            b[i] = (byte) (temp ^ Integer.rotateLeft(material, 20) + hash);
        }

        return b;
    }

    /**
     * Derives mixed, offset and extra from a, b and seed, takes a gcd of two operands built from
     * them, and folds the derived values into the result.
     */
    public long mixGcd(int a, int b) {

        int temp = a ^ b ^ this.seed;
        int hash = Integer.bitCount(temp) ^ 0x1956185e;
        // The product wraps modulo 2^32, so scaled may be negative for ordinary a.
        int scaled = 425072734 * a;
        int offset = 425072734 + scaled;
        int material = temp + (hash + a - Integer.rotateLeft(hash, this.seed & 31));
        int rot = hash - Integer.rotateLeft(material, hash & 31);
        int shift = offset & 31;
        int reduced = material - (rot >>> shift);
        // Precedence gives ((reduced - (rot*rot ^ (reduced ^ rot))) >>> shift) ^ (seed ^ rot).
        int mixed = reduced - (rot * rot ^ (reduced ^ rot)) >>> shift ^ (this.seed ^ rot);
        int extra = (rot ^ mixed) > 1 ? rot + (rot - mixed - mixed * offset) : rot - ((rot << shift) + (scaled + 425072733));

        // Widening before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648, where the int
        // abs would stay negative. Adding 1 to 256 makes both operands at least 1, so the loop
        // starts with a nonzero divisor and the gcd is at least 1.
        long ifinal = Math.abs((long) a) + (mixed & 255) + 1L;
        long jfinal = Math.abs((long) b) + (offset & 255) + 1L;
        // Euclid's algorithm; ifinal ends up as the gcd
        while (jfinal != 0L) {
            // Example: (12, 8) becomes (8, 4), then (4, 0), leaving ifinal = 4.
            long tmp = ifinal % jfinal;
            ifinal = jfinal;
            jfinal = tmp;
        }
        // The int expression mixed ^ (rotl(offset, 8) + extra) is sign-extended to long before the
        // XOR, so a negative value flips the high 32 bits of the gcd.
        return ifinal ^ (mixed ^ Integer.rotateLeft(offset, 8) + extra);
    }

    /**
     * Maps num through a fixed series of multiplies, rotations and XORs keyed by seed, with no
     * loop over external data.
     */
    public int hashInt(int num) {
        int temp = num ^ seed;

        // Precedence gives bitCount(temp) ^ constant ^ ((425072457 + temp) * 495).
        int hash = Integer.bitCount(temp) ^ 0x19561749 ^ (425072457 + temp) * 495;
        int material = hash - (temp + hash) * 453;
        int mixed = temp + ((Integer.lowestOneBit(this.seed) ^ material) + (material - this.seed));

        for (int r = 2; r > 0; r--) {
            mixed ^= Integer.rotateLeft(425072457, mixed & 31);
            // r takes 2 then 1, so the added constant differs between the two rounds.
            material += (r + 425072456) * 139 + (mixed + material);
        }
        return mixed ^ Integer.rotateLeft(425072457, 24) ^ material;
    }

    /**
     * Buckets the first 32 values, walked from last to first, into TreeMap keys 0 to 2, so the
     * keys come out in ascending order. Only buckets that receive a value appear, and null or
     * empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int cur = 425072494;
        int aux = reversed ^ 0x1956176e;
        int value;

        int count = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int t = 0; t < count; t++) {
            value = values[count - 1 - t];
            // Runs exactly once.
            for (int i = 1; i > 0; i--) {
                cur += Integer.rotateLeft(aux, value & 31);
                aux += this.seed * aux;
            }
            int seedNow = this.seed;
            cur ^= (aux + seedNow) * 855 - state * aux;
            int mixed;
            if ((cur + seedNow) * 433 >= value) {
                // Reads as (state & 874) ^ (state | aux).
                mixed = state & 874 ^ (state | aux);
                cur ^= (Integer.highestOneBit(seedNow) ^ mixed) - (mixed - this.seed);
            } else {
                mixed = Integer.reverseBytes(aux) ^ aux;
            }
            // (aux ^ aux) is 0, so state becomes mixed ^ (cur >>> (mixed & 31)).
            state = mixed ^ (aux ^ aux) + (cur >>> (mixed & 31));
            int next = aux + (this.seed + state) * 391;
            aux = next - ((cur | next) ^ cur & 225);
            // Clearing the sign bit keeps the remainder in 0 to 2. In Java -7 % 3 is -1, which
            // would make a bucket key outside that range.
            int bucket = ((Integer.rotateLeft(cur, 13) ^ state ^ aux) & 0x7fffffff) % 3;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucket, lst);
            }
            // Stores value ^ aux, using aux after this element's update, not the raw input. Lists
            // keep the reverse input order.
            lst.add(value ^ aux);
        }
        return buckets;
    }

    /**
     * Runs x through a new BitMixer, then folds seed into the result over three rounds and a final
     * affine step.
     */
    public int hashViaHelper(int x) {
        BitMixer mixer = new BitMixer();
        int y = mixer.mixValue(x);
        int z = y ^ this.seed;
        int k = Integer.bitCount(z) ^ 0x195615e8;
        int i;
        for (i = 0; i < 3; i++) {
            // & binds tighter than ^, so 838 masks only the final k.
            k ^= (z << (k & 31)) - ((this.seed | k) ^ k & 838);
        }

        int j = k + (k - this.seed + (k + 425072104) * 191);
        int aff = (Integer.lowestOneBit(z) ^ z) - (z ^ Integer.bitCount(z));
        // Reads as (seed | constant) ^ 0x108 ^ (j - ((constant | aff) ^ 96)).
        int affine = (this.seed | 0x195615e8) ^ 0x108 ^ j - ((0x195615e8 | aff) ^ 96);
        return aff ^ Integer.rotateLeft(425072104, 30) + affine;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after a character when
     * bit 2 of a derived word is 0, and appending any remainder. Joining the pieces gives back
     * those characters. No piece is empty, and a null or empty string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int material = 425072378;
        int aux = reversed ^ 0x195616fa;
        int[] dl;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> ans = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // The XORs cancel state and both copies of aux, so state becomes Integer.reverse(c).
            // Example: 'A' (65, bits 0 and 6) becomes 0x82000000.
            state ^= state ^ aux ^ (Integer.reverse(c) ^ aux);
            int mixed = material ^ (Integer.highestOneBit(state) ^ state);
            // & binds tighter than ^, so 688 masks only mixed.
            material = mixed - (((mixed | aux) ^ mixed & 688) - (aux + state) * 905);
            int z = 4;
            do {
                // aux is set once before the character loop and never updated, and material does
                // not change in this loop. Each of the four passes therefore takes the same
                // branch: the first subtracts zero, and the second adds the same term four times.
                if (Integer.rotateLeft(aux, aux & 31) <= aux) {
                    state -= aux - aux;
                } else {
                    state += Integer.rotateLeft(material, material & 31) - (this.seed ^ aux);
                }
            } while (--z > 0);
            dl = new int[]{ state + aux, Integer.rotateRight(aux, c & 31), state >> (material & 31) };
            // Each pass replaces material rather than accumulating, so it ends as rotl(state, seed
            // & 31) + (bitCount(dl[2]) ^ state).
            for (z = 0; z < 3; z++) {
                material = Integer.rotateLeft(state, this.seed & 31) + (Integer.bitCount(dl[z]) ^ state);
            }
            sb.append(c);
            if (((Integer.rotateLeft(material, 14) - aux ^ state) & 4) == 0) {
                ans.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            ans.add(sb.toString());
        }
        return ans;
    }

    /**
     * Walks up to 16 rows and 16 columns of each row in order. Null rows are skipped and short
     * rows use their own length. cur and the other registers are then packed into one long.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int cur = 425072717;
        int aux = reversed ^ 0x1956184d;
        int[] mrow;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            mrow = m[i];
            if (mrow == null) continue;
            int cols = Math.min(mrow.length, 16);
            for (int j = 0; j < cols; j++) {
                int k = m[i][j];
                int mixed = cur ^ ((state + aux) * 181 ^ Integer.rotateRight(aux, aux & 31));
                // Precedence gives ((state | mixed) ^ (state & 100)) + ((aux & 944) ^ (aux | k)).
                aux = ((state | mixed) ^ state & 100) + (aux & 944 ^ (aux | k));
                state -= aux;
                int acc = mixed + (aux + k);
                int z = 4;
                // shift is declared outside the do loop so its last value, aux & 31, can be used
                // at the cur update below. The do body always runs, so shift is set before that
                // use.
                int shift;
                do {
                    int sum = acc + state;
                    // sum * 259 - sum equals sum * 258, with wrap-around.
                    acc -= sum * 259 - sum;
                    int low = Integer.lowestOneBit(z) ^ aux;
                    shift = aux & 31;
                    state -= low - Integer.rotateRight(acc, shift);
                } while (--z > 0);
                int seedNow = this.seed;
                // A signed comparison: shifting acc can flip its sign, which changes which branch
                // runs.
                if (acc << (seedNow & 31) >= k) {
                    cur = acc - (aux + state);
                    // (cur | cur) ^ (cur & 523) is cur with the bits of 523 cleared, so state is
                    // XORed with cur & ~523.
                    state ^= (cur | cur) ^ cur & 523;
                } else {
                    cur = (aux >>> shift) + (seedNow + aux) * 751;
                }
            }
        }

        return (long) (Integer.rotateLeft(cur, 21) ^ state ^ aux) << 32 ^ cur & 0xFFFFFFFFL;
    }

    /**
     * Emits one character for each of the first 64 input characters, read from last to first.
     */
    public String scrambleText(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int cur = 425073041;
        int aux = reversed ^ 0x19561991;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            if (aux >> (cur & 31) != cur) {
                aux ^= Integer.highestOneBit(aux) ^ cur;
                state += cur + aux - (Integer.reverse(this.seed) ^ state);
            } else {
                // cur ^= cur ^ c sets cur to c.
                cur ^= cur ^ c;
            }
            aux += (cur | state) ^ state & 197;
            int next = (this.seed + state) * 675 - Integer.rotateLeft(state, aux & 31);
            // Subtracts state - state, which is zero, so state is unchanged.
            state -= state - state;
            cur = next + (state - c);
            // & 63 gives 0 to 63 and the +32 shifts that to 32 to 95, so every output character is
            // printable ASCII from space to underscore.
            sb.append((char) (((Integer.rotateLeft(cur, 21) - aux ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * loops is reused as a running key. After the XOR with seed it is rewritten for every byte and
     * XORed into each output byte.
     */
    public byte[] transformBytes(byte[] data, int loops) {
        loops ^= seed;
        int reversed = Integer.reverseBytes(loops);
        int cur = 425072425;
        int aux = reversed ^ 0x19561729;
        byte[] b;

        int count = data == null ? 0 : Math.min(data.length, 32);

        b = new byte[count];
        for (int i = 0; i < count; i++) {
            // A negative byte is sign-extended, but & 31 still yields 0 to 31.
            int shift = data[i] & 31;
            Integer.rotateLeft(cur, shift);

            for (int z = 0; z < 2; z++) {
                // Two passes, each rotating loops by aux & 31 and subtracting aux rotated by cur &
                // 31.
                loops = Integer.rotateRight(loops, aux & 31) - Integer.rotateLeft(aux, cur & 31);
            }

            int w = cur - Integer.rotateLeft(loops, shift);
            aux -= (w + loops) * 563;
            cur = w - ((w + w) * 893 + seed * w);
            b[i] = (byte) (Integer.rotateLeft(cur, 11) - aux ^ loops);
        }

        return b;
    }

    /**
     * Mixes num with seed in one round, then combines the results with fixed rotations of seedMix.
     */
    public int mixInt(int num) {
        int seedMix = 425072606;
        int fin = seed ^ num;
        int h = Integer.reverse(fin) ^ 0x195617de;

        // Runs once, with r = 1.
        for (int r = 1; r > 0; r--) {
            fin += seedMix + h;
            h = (Integer.reverse(fin) ^ 0x195617de) - h * seedMix;
        }

        int mixed = fin - (h + h);
        // mixed - mixed cancels, leaving affine = num - h.
        int affine = mixed - mixed - (h - num);

        // Precedence gives rotr(seedMix, seed & 31) ^ (seedMix * affine) ^ mixed ^ (rotl(seedMix,
        // 10) - affine).
        return Integer.rotateRight(seedMix, seed & 31) ^ seedMix * affine ^ mixed ^ Integer.rotateLeft(seedMix, 10) - affine;
    }

    /**
     * temp treats a and b alike, but the branch test and the last step read a alone, so swapping
     * the arguments can change the result.
     */
    public int combine(int a, int b) {
        int temp = b ^ a ^ this.seed;
        int k = Integer.bitCount(temp) ^ 0x195618f8;
        int n;
        if ((Integer.reverseBytes(a) ^ 0x195618f8) > k) {
            int seedNow = this.seed;
            n = k - (425072888 + temp + (425072888 + seedNow)) + (temp ^ seedNow);
        } else {
            // Reads as k ^ (temp - k - (reverseBytes(a) ^ k)).
            n = k ^ temp - k - (Integer.reverseBytes(a) ^ k);
        }

        int m = 425072888 + (425072888 + temp) * 599;

        for (int i = 0; i < 2; i++) {
            // Two rounds, each adding seed ^ n to n and then feeding n into m.
            n += this.seed ^ n;
            m = (m + n) * 229;
        }
        int last = (Integer.reverse(m) ^ temp) - (n + a);
        // Reads as (rotl(rotr(temp, last & 31) ^ m, 23) + last) ^ temp.
        return Integer.rotateLeft(Integer.rotateRight(temp, last & 31) ^ m, 23) + last ^ temp;
    }

    /**
     * Derives one word per input element, up to 32, then sorts those derived words, not the
     * inputs, in a new array.
     */
    public int[] sortIntsOrdered(int[] arr, boolean b) {

        int aux = seed;
        int bits = Integer.bitCount(aux);
        int state = 425072535;
        int cur = bits ^ 0x19561797;
        int i, z;
        int[] buf;
        int temp;

        int count = arr == null ? 0 : Math.min(arr.length, 32);

        buf = new int[count];
        for (i = 0; i < count; i++) {
            int value = arr[i];

            int sum = this.seed + state;
            state = (state ^ Integer.highestOneBit(cur) ^ sum) + cur * aux;

            for (z = 3; z >= 0; z--) {
                int seedNow = this.seed;
                // A signed comparison on a wrapped product, checked against z as it falls from 3
                // to 0.
                if (cur * seedNow < z) {
                    cur = (cur + seedNow) * 253 - Integer.rotateLeft(cur, seedNow & 31);
                } else {
                    state = aux << (aux & 31);
                }
            }
            int seedNow = this.seed;
            int mixed = cur + (((cur | state) ^ cur & 587) - (aux ^ seedNow));
            // Only the low two bits survive. If value & 31 is 2 or more, the shift clears them and
            // case 0 runs; a shift of 1 leaves 0 or 2. Example: value = 5 shifts by 5, giving 0.
            temp = mixed << (value & 31) & 3;
            switch (temp) {
                case 0:
                    mixed += (Integer.highestOneBit(aux) ^ mixed) - ((mixed | value) ^ mixed & 362);
                    break;
                case 1:
                    // (aux | aux) ^ (aux & 706) is aux with the bits of 706 cleared; the product
                    // term is XORed on top.
                    state += (aux | aux) ^ aux & 706 ^ (aux + aux) * 249;
                    break;
                case 2:
                    state ^= aux - seedNow;
                    break;
                case 3:
                    aux ^= Integer.rotateLeft(state, mixed & 31) + (state + aux) * 779;
                    break;
                default:
                    aux ^= Integer.reverseBytes(aux) ^ mixed;
                    break;
            }
            cur = mixed + (state - aux - value * aux);
            buf[i] = Integer.rotateLeft(state, 15) ^ aux ^ cur;
        }

        // insertion sort; a true flag orders from largest to smallest
        for (i = 1; i < count; ++i) {
            temp = buf[i];
            // A strict comparison stops at equal values, so equal words keep their relative order.
            for (z = i - 1; z >= 0 && (b ? (buf[z] < temp)
                    : (buf[z] > temp)); --z) {
                buf[z + 1] = buf[z];
            }
            buf[z + 1] = temp;
        }
        return buf;
    }

    /**
     * Counts the first 64 characters, read from last to first, into 15 bins. Each character adds 1
     * to 4 to one bin, so the bin total lies between len and 4 * len. A null string gives 15
     * zeros.
     */
    public int[] histogram(String s) {
        int len;
        int[] hist;
        int aux = seed;
        int cur = Integer.reverse(aux) ^ 0x19561743;
        int state = 425072451;

        if (s == null) s = "";
        len = Math.min(s.length(), 64);
        hist = new int[15];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            state -= ((this.seed | cur) ^ cur & 454) + (Integer.reverse(aux) ^ state);
            // (aux & 132) ^ (aux | aux) is aux with the bits of 132 cleared.
            int mixed = (aux & 132 ^ (aux | aux)) - (Integer.reverse(state) ^ state);

            for (int z = 0; z < 2; z++) {
                // Two passes of cur = 2*cur - state give 4*cur - 3*state. Example: cur = 10, state
                // = 1 gives 19, then 37.
                cur += cur - state;
            }
            int next = mixed ^ ((cur | mixed) ^ cur & 90) - Integer.rotateLeft(state, mixed & 31);
            aux = next ^ (Integer.reverseBytes(next) ^ cur) + (c + cur);
            // Clearing the sign bit keeps the index in 0 to 14. (cur & 3) + 1 sets the weight to 1
            // to 4.
            hist[((Integer.rotateLeft(state, 11) ^ aux ^ cur) & 0x7fffffff) % 15] += (cur & 3) + 1;
        }

        return hist;
    }

    /**
     * Chooses between two setups and then one of three mixes from bits of the intermediate values,
     * then folds them together with a, temp and seed.
     */
    public int twist(int a) {
        int temp = seed ^ a;
        int reversed = Integer.reverse(temp);
        int cur = 425072854;
        int k = reversed ^ 0x195618d6;

        if ((k ^ temp) > 24) {
            cur = -1104064918 - temp * a;
        } else {
            temp = k - a;
        }

        int mixed;
        // Selects on two bits of cur starting at position temp & 31. Values 2 and 3 both take the
        // default.
        switch (cur >>> (temp & 31) & 3) {
            case 0:
                mixed = cur + ((temp | k) ^ temp & 863);
                break;
            case 1:
                mixed = Integer.rotateLeft(cur, seed & 31);
                break;
            default:
                mixed = cur - cur * temp;
                break;
        }
        int acc = k + (Integer.rotateRight(temp, a & 31) + (Integer.reverseBytes(mixed) ^ temp))
                ^ (temp << (seed & 31) ^ (mixed ^ mixed));
        return Integer.rotateLeft(mixed, 23) - acc ^ temp - ((a | temp) ^ temp & 528);
    }

    /**
     * Reads the first 64 characters in order, updating hash, material and temp for each. An empty
     * string returns the final formula applied to the starting values.
     */
    public int hashText(String s, int seedExtra) {

        int temp = seedExtra ^ seed;

        int bits = Integer.bitCount(temp);
        int material = 425073002;
        int hash = bits ^ 0x1956196a;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            for (int z = 2; z >= 0; z--) {
                if (hash - hash > 22) {
                    material -= material * c ^ (Integer.lowestOneBit(temp) ^ hash);
                } else {
                    hash = temp << (this.seed & 31) ^ material * z;
                }
            }
            int rot = hash + Integer.rotateLeft(hash, seed & 31);
            // Reads as material ^ (rot + temp).
            int k = material ^ rot + temp;
            // Precedence gives rot + k - ((c | k) ^ (k & 69)).
            hash = rot + k - ((c | k) ^ k & 69);
            material = (Integer.highestOneBit(temp) ^ hash) - (k + this.seed);
            int k2 = material & 31;
            if (Integer.rotateRight(hash, k2) >= temp) {
                material += (Integer.bitCount(material) ^ hash) - Integer.rotateLeft(hash, k2);
            } else {
                // Reads as temp + (hash + 1 - (hash >>> (temp & 31))).
                temp += hash + 1 - (hash >>> (temp & 31));
            }
        }

        return Integer.rotateLeft(material, 14) + hash ^ temp;
    }

    /**
     * Builds up to 32 derived words from chained register updates, then sorts them. The result is
     * a new array the length of the capped input.
     */
    public int[] sortIntsCopy(int[] arr, boolean asc) {
        int i;
        int[] buf;
        int aux = this.seed;
        int bits = Integer.bitCount(aux);
        int cur = 425072239;
        int state = bits ^ 0x1956166f;
        int temp;

        int count = (arr == null) ? 0 : Math.min(arr.length, 32);

        buf = new int[count];
        for (i = 0; i < count; i++) {

            int b = arr[i];

            int mixed = aux + cur * cur;
            for (int j = 0; j < 2; j++) {
                mixed ^= (Integer.reverseBytes(mixed) ^ state) + (state + mixed) * 219;
                cur ^= (Integer.highestOneBit(mixed) ^ mixed) - (cur - state);
            }
            int next = mixed ^ (cur + cur) * 889;
            aux = next + (Integer.rotateRight(next, state & 31) + Integer.rotateLeft(next, this.seed & 31));
            cur += aux + cur;
            Integer.rotateLeft(cur, this.seed & 31);
            Integer.rotateLeft(aux, this.seed & 31);

            for (int c = 0; c < 4; c++) {
                // Four passes, each adding state rotated left by its own low five bits.
                state += Integer.rotateLeft(state, state & 31);
            }

            // (state | state) ^ (state & 358) is state with the bits of 358 cleared.
            state += ((state | state) ^ state & 358) - (this.seed + state) * 411;
            buf[i] = Integer.rotateLeft(cur, 21) ^ aux ^ state;
        }

        // insertion sort; a true flag orders from largest to smallest
        for (i = 1; i < count; ++i) {
            temp = buf[i];
            int j;
            // A strict comparison keeps equal words in their generated order.
            for (j = i - 1; j >= 0 && (asc ? (buf[j] < temp)
                    : (buf[j] > temp)); --j) {
                buf[j + 1] = buf[j];
            }
            buf[j + 1] = temp;
        }
        return buf;
    }

    /**
     * Produces one long per round. rounds is clamped to 0 to 64, so a negative count gives an
     * empty list. rounds also seeds aux, so a longer list is not an extension of a shorter one.
     */
    public List<Long> listMixes(int rounds) {
        int aux = seed ^ rounds;
        int reversed = Integer.reverse(aux);
        int temp = 425072743;
        int state = reversed ^ 0x19561867;
        int cnt;
        List<Long> ans = new ArrayList<Long>();

        cnt = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < cnt; i++) {
            // k counts down from cnt - 1 to 0 and feeds each round.
            int k = cnt - 1 - i;

            temp -= (Integer.lowestOneBit(state) ^ aux) - (temp + k) * 177;
            int mixed = aux - Integer.rotateLeft(temp, temp & 31);
            aux = mixed ^ temp * mixed - (Integer.reverse(k) ^ mixed) ^ temp - state - (k + state);
            Integer.reverseBytes(aux);
            for (int r = 0; r < 4; r++) {
                // Four passes; >> is signed, so a negative state shifts in ones.
                temp ^= (aux + state) * 203 - (state >> (aux & 31));
            }
            // The high half is (rotl(temp, 26) - state) ^ aux and the low half is temp, masked to
            // stop sign extension.
            long lv = (long) (Integer.rotateLeft(temp, 26) - state ^ aux) << 32 ^ temp & 0xFFFFFFFFL;
            ans.add(lv);
        }

        return ans;
    }

    /**
     * Buckets the first 32 values, walked from last to first, into TreeMap keys 0 to 12, storing x
     * ^ temp rather than the raw value.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int state = this.seed;
        int aux = Integer.bitCount(state);
        int cur = 425072848;
        int temp = aux ^ 0x195618d0;
        int i, z;
        int bucket;
        int x;

        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        int count = (values == null) ? 0 : Math.min(values.length, 32);

        for (i = 0; i < count; i++) {
            x = values[count - 1 - i];
            z = 3;
            do {
                if ((cur ^ z) == cur) {
                    temp ^= Integer.bitCount(temp) ^ state;
                } else {
                    cur += state >> (temp & 31);
                }
            } while (--z > 0);
            // Precedence gives state - ((bitCount(x) ^ state) + seed * temp) + (temp - x).
            int mixed = state - ((Integer.bitCount(x) ^ state) + this.seed * temp) + (temp - x);
            cur ^= mixed * temp;
            state = mixed - (cur + x - (Integer.highestOneBit(cur) ^ temp));

            // Clearing the sign bit keeps % 13 in 0 to 12.
            bucket = ((Integer.rotateLeft(cur, 9) + temp ^ state) & 0x7fffffff) % 13;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            lst.add(x ^ temp);
        }
        return out;
    }

    /**
     * Maps each of the first 32 elements to one int. cur carries across elements, so each output
     * also reflects the earlier inputs.
     */
    public int[] mixArray(int[] arr) {
        int bits = Integer.bitCount(seed);
        int cur = 425072332;
        // aux is set once here and not updated in the loop.
        int aux = bits ^ 0x195616cc;
        int i, z;
        int[] buf;
        int b;

        int count = (arr == null) ? 0 : Math.min(arr.length, 32);

        buf = new int[count];
        for (i = 0; i < count; i++) {
            b = arr[i];
            // Reads as (cur >>> (aux & 31)) ^ (seed ^ aux).
            int x = cur >>> (aux & 31) ^ (seed ^ aux);
            z = 3;
            // Three rounds, z = 3, 2, 1; x grows by (x + z) * 851 each round.
            do {
                cur ^= (Integer.highestOneBit(x) ^ x) - Integer.rotateLeft(cur, x & 31);
                x += (x + z) * 851;
            } while (--z > 0);
            // Equals x - aux + b, so the input enters the state here.
            int mixed = x - (aux - b);
            cur ^= aux - mixed;
            buf[i] = Integer.rotateLeft(cur, 27) - aux ^ mixed;
        }
        return buf;
    }

    /**
     * Mixes num with seed through a shift and one of four updates chosen from bits of tmp.
     */
    public int mixBits(int num) {
        // bitCount is 0 to 32, so b differs from the constant only in its low six bits.
        int b = Integer.bitCount(seed ^ num) ^ 0x19561814;
        Integer.bitCount(b);
        int shift = num & 31;
        int shifted = b << shift;
        // Reads as 425072660 + ((num + shifted) ^ 0x32ac3028).
        int tmp = 425072660 + (num + shifted ^ 0x32ac3028);
        // & 3 gives 0 to 3, and the default covers 3.
        switch (Integer.rotateRight(tmp, seed & 31) & 3) {
            case 0:
                tmp ^= Integer.rotateRight(shifted, shift) + (shifted >> (tmp & 31));
                break;
            case 1:
                shifted -= (shifted >> shift) - (seed ^ shifted);
                break;
            case 2:
                b ^= (b >>> (tmp & 31)) + Integer.rotateLeft(tmp, shifted & 31);
                break;
            default:
                tmp -= Integer.rotateRight(shifted, seed & 31) + (shifted >> (seed & 31));
        }
        int mixed = shifted - ((tmp + tmp) * 497 + (tmp + b) * 953);
        return Integer.rotateLeft(tmp, 7) ^ mixed ^ b;
    }

    /**
     * Each output is the input times k / (|cur| + 1), where k is 1 to 128 and taken from the
     * input's bits. The factor is positive, so signs are kept, zero stays zero, and NaN and
     * infinity pass through.
     */
    public double[] scaleDoubles(double[] arr) {
        int aux = seed;
        // cur and aux are set once and never updated, so the divisor depends only on seed.
        int cur = 0x19561758 ^ Integer.reverse(aux);
        int state;
        int i, j, bestKey;
        double[] res;

        int al = (arr == null) ? 0 : Math.min(arr.length, 32);
        res = new double[al];
        for (j = 0; j < al; j++) {
            // Takes the low 32 bits of the IEEE 754 bit pattern.
            int low = (int) Double.doubleToLongBits(arr[j]);
            bestKey = Integer.bitCount(low) ^ aux ^ (Integer.bitCount(aux) ^ cur);
            state = (bestKey ^ aux * cur - (Integer.lowestOneBit(aux) ^ bestKey)) + (low + cur);
            i = 4;
            do {
                if ((aux ^ cur) > state) {
                    state += Integer.rotateRight(state, this.seed & 31) ^ (aux + cur) * 655;
                } else {
                    state -= (state + cur) * 173 ^ aux * i;
                }
            } while (--i > 0);
            // & 0x7F gives 0 to 127, so the multiplier is 1 to 128. Casting cur to double before
            // Math.abs keeps Integer.MIN_VALUE positive.
            res[j] = arr[j] * (((Integer.rotateLeft(state, 26) ^ aux ^ cur) & 0x7F) + 1.0) / (Math.abs((double) cur) + 1.0);
        }
        return res;
    }

    /**
     * Returns one printable character from space to underscore for each of the first 64 positions,
     * from registers updated once per position.
     */
    public String mixString(String s) {
        int aux = seed;
        int reversed = Integer.reverseBytes(aux);
        int cur = 425072895;
        int state = reversed ^ 0x195618ff;
        int cnt;

        if (s == null) s = "";
        cnt = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cnt; i++) {
            s.charAt(i);
            // Reads as ((state + cur) * 367) ^ (state * aux).
            int mixed = (state + cur) * 367 ^ state * aux;
            int shift = mixed & 31;
            // Reads as cur ^ (rotr(aux, shift) + rotl(aux, aux & 31)).
            int rot = cur ^ Integer.rotateRight(aux, shift) + Integer.rotateLeft(aux, aux & 31);
            state = mixed - ((mixed >>> shift) + ((mixed | rot) ^ mixed & 836));
            cur = (rot + state) * 623;
            for (int z = 0; z < 4; z++) {
                // Four passes; each XORs aux with its bit reversal, cur and a self-rotation.
                aux ^= Integer.reverse(aux) ^ cur ^ Integer.rotateLeft(aux, cur & 31);
            }
            aux ^= state - aux;
            sb.append((char) (((Integer.rotateLeft(cur, 28) + state ^ aux) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives v, high, exp and diff from num and seed, then combines them with rotations.
     */
    public int pairMix(int num) {
        int[] b = new int[2];
        int temp = seed ^ num;
        int v = Integer.reverseBytes(temp) ^ 0x195616a9;
        b[0] = v << (num & 31);
        b[1] = 0x195616a9 ^ Integer.reverseBytes(temp);
        for (int i = 0; i < 2; i++) {
            int c = b[i];
        }
        int high = temp ^ Integer.highestOneBit(v);
        // Reads as bitCount(v) ^ v ^ (high >> (high & 31)).
        int exp = Integer.bitCount(v) ^ v ^ high >> (high & 31);
        // & binds tighter than ^, so 20 masks only exp.
        int diff = v - (high + num - ((seed | exp) ^ exp & 20));
        return (Integer.lowestOneBit(num) ^ diff) + Integer.rotateRight(exp, exp & 31) ^ high ^ Integer.rotateLeft(exp, 4) + diff;
    }

    /**
     * Maps each of the first 32 elements to one int. One of four updates is chosen from two bits
     * of aux shifted by the element.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int cur = 425072360;
        int aux = bits ^ 0x195616e8;
        int b, i;
        int[] dl;

        int al = arr == null ? 0 : Math.min(arr.length, 32);

        dl = new int[al];
        for (i = 0; i < al; i++) {
            b = arr[i];
            int shift = state & 31;
            int mixed = cur + (state >> shift);
            // Only the low two bits survive. If b & 31 is 2 or more, the shift clears them and
            // case 0 runs; the default covers 3.
            switch (aux << (b & 31) & 3) {
                case 0:
                    state += mixed >>> shift ^ aux * mixed;
                    break;
                case 1:
                    state ^= this.seed;
                    break;
                case 2:
                    aux += Integer.rotateRight(state, shift);
                    break;
                default:
                    // Subtracting 2*mixed leaves -mixed.
                    mixed -= mixed + mixed;
                    break;
            }
            // An unsigned shift, so the test holds only when the shifted value is 0 to 11.
            if (mixed >>> (state & 31) <= 11) {
                Integer.rotateRight(aux, this.seed & 31);
                aux -= state + state - Integer.rotateLeft(aux, this.seed & 31);
            } else {
                state += Integer.rotateLeft(mixed, mixed & 31);
            }
            int seedNow = this.seed;
            // The seed terms cancel, so cur = aux - state.
            cur = aux - seedNow - (state - seedNow);
            // state ^ state is zero, so state is unchanged.
            state ^= state ^ state;
            dl[i] = Integer.rotateLeft(cur, 20) - aux ^ state;
        }
        return dl;
    }

    /**
     * Counts keys formed by a trimmed input string plus a hex suffix from a derived 5-bit value.
     * The LinkedHashMap keeps the order in which each formatted key first appears. A null element
     * uses hash 0 and an empty prefix.
     */
    public Map<String, Integer> countOccurrences(String[] keys) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int cur = 425072654;
        int aux = reversed ^ 0x1956180e;
        int cnt;
        int i, x;
        String sPart;
        String formattedKey;

        cnt = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> ans = new LinkedHashMap<String, Integer>();
        for (i = 0; i < cnt; i++) {
            x = (keys[i] == null ? 0 : keys[i].hashCode());
            int seedNow = this.seed;
            int mixed = cur - (cur >> (seedNow & 31)) ^ seedNow + state;
            for (int z = 0; z < 3; z++) {
                // aux ^= reverseBytes(aux) ^ aux sets aux to reverseBytes(aux). Three passes equal
                // one reversal, since two cancel.
                aux ^= Integer.reverseBytes(aux) ^ aux;
            }
            aux -= Integer.lowestOneBit(x) ^ mixed;
            int prod = mixed ^ mixed * aux;
            // A signed comparison of the wrapped sum, so overflow affects which branch runs.
            if (state + aux < state) {
                aux ^= aux * x ^ state * x;
                state = (aux ^ prod) - (prod << (state & 31));
            } else {
                state -= prod * prod;
            }
            cur = aux - x;
            sPart = (keys[i] == null ? "" : keys[i].trim());
            // & 31 gives 0 to 31, written as one or two lowercase hex digits. Example: 26 gives
            // "1a", so "ab" and " ab " can both become "ab1a".
            formattedKey = sPart + Integer.toHexString((Integer.rotateLeft(cur, 1) ^ state ^ aux) & 31);
            Integer prev = ans.get(formattedKey);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            ans.put(formattedKey, count);
        }
        return ans;
    }

    /**
     * key is reused as a running value. After the XOR with seed it is rewritten twice per byte and
     * feeds each output byte.
     */
    public byte[] mixBytesWithKey(byte[] b1, int key) {
        key ^= this.seed;
        int bits = Integer.bitCount(key);
        int state = 425072120;
        int aux = bits ^ 0x195615f8;
        int i, z;
        byte ch;
        byte[] b2;
        int temp;

        int arrlen = (b1 == null) ? 0 : Math.min(b1.length, 32);
        b2 = new byte[arrlen];
        for (i = 0; i < arrlen; i++) {
            ch = b1[i];
            int seedNow = this.seed;
            // Holds when aux * (seed - 1) is 0 modulo 2^32, for example when aux is 0 or seed is
            // 1.
            if (aux * seedNow == aux) {
                aux = (aux & 407 ^ (aux | aux) ^ Integer.rotateLeft(aux, ch & 31)) + (key ^ state);
            } else {
                aux -= seedNow ^ key ^ (state ^ aux);
            }

            for (z = 2; z > 0; z--) {
                // Two passes. ch is a sign-extended byte, so negative bytes set the high bits in
                // these sums.
                state ^= state - ch + (state ^ ch);
                key = (key + key) * 577 - (key + aux);
            }

            temp = (key ^ aux) - (state - aux);
            int rot = Integer.rotateRight(aux, temp & 31) + temp * aux;
            // aux ^ aux is zero, so this subtracts seed ^ state.
            key = (Integer.reverse(state) ^ state ^ rot) - ((this.seed ^ state) - (aux ^ aux));
            // Reads as (rotl(state, 3) + aux) ^ key, keeping the low byte.
            b2[i] = (byte) (Integer.rotateLeft(state, 3) + aux ^ key);
        }

        return b2;
    }

    /**
     * Derives one word per input element, up to 32, then sorts the words by the asc flag, using
     * the order stated above the sort loop.
     */
    public int[] sortMixed(int[] arr, boolean asc) {
        int aux = seed;
        Integer.reverseBytes(aux);
        int state;

        int b, j;

        int arrlen = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] b2 = new int[arrlen];

        state = 425072714;

        for (j = 0; j < arrlen; j++) {
            b = arr[j];
            // Reads as (aux | state) ^ (aux & 603).
            int mask = (aux | state) ^ aux & 603;
            // aux ^ aux is zero, so temp is aux when the wrapped product state * mask is at most
            // 11, and aux - seed * mask otherwise.
            int temp = state * mask <= 11 ? aux + (aux ^ aux) : aux - this.seed * mask;

            int mixed = ((mask ^ temp * b + (temp + mask) * 169) + temp) * 711;
            aux = temp + ((this.seed | state) ^ state & 412);
            Integer.highestOneBit(state);
            Integer.rotateLeft(mixed, aux & 31);
            for (int k = 0; k < 4; k++) {
                aux += mixed - mixed;
            }
            state = Integer.rotateLeft(state, state & 31) ^ (b + mixed) * 493;
            b2[j] = Integer.rotateLeft(state, 10) - mixed ^ aux;
        }

        // insertion sort; a true flag orders from largest to smallest
        for (int i = 1; i < arrlen; ++i) {
            int value = b2[i];
            int j2;
            for (j2 = i - 1; j2 >= 0 && (asc ? (b2[j2] < value)
                    : (b2[j2] > value)); --j2) {
                b2[j2 + 1] = b2[j2];
            }
            b2[j2 + 1] = value;
        }
        return b2;
    }

    /**
     * Walks up to 16 rows top to bottom, reading each row's first 16 columns from right to left.
     * Null rows are skipped. The final registers are packed into one long.
     */
    public long hashMatrixRows(int[][] m) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 425072120;
        int aux = bits ^ 0x195615f8;

        int b[];

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            b = m[i];
            if (b == null) {
                continue;
            }
            int al2 = Math.min(b.length, 16);
            for (int j = 0; j < al2; j++) {
                int[] pair = new int[2];
                int l = m[i][al2 - 1 - j];
                // Precedence gives (x | l) ^ (x & 672) ^ (bitCount(l) ^ x).
                x += (x | l) ^ x & 672 ^ (Integer.bitCount(l) ^ x);
                aux ^= (Integer.reverse(this.seed) ^ x) - aux * aux;
                pair[0] = Integer.rotateLeft(x, x & 31);
                pair[1] = x - state;
                for (int k = 0; k < 2; k++) {
                    // Each pass XORs aux with pair[k] + aux, using the aux from the previous pass.
                    aux ^= pair[k] + aux;
                }
                state = ((this.seed | x) ^ x & 632) + state * x;
                // A signed test on the wrapped square, so overflow can make it negative and pass.
                if (state * state <= aux) {
                    aux = (state ^ l) - ((state | aux) ^ state & 15) ^ aux;
                    x += aux << (aux & 31);
                } else {
                    state += (Integer.reverse(l) ^ aux) - aux * aux;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 21) ^ state ^ aux) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, ending one when bit 0 of a
     * derived word is 0, and returns them as an array.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int cur = 425072641;
        int aux = bits ^ 0x19561801;
        int i, z;
        int[] dl;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> ans = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (i = 0; i < len; i++) {
            char c = s.charAt(i);
            int mixed = cur + (cur + c + ((aux | aux) ^ aux & 413));
            // + binds tighter than &, so sel is (mixed + aux) & 3, a value from 0 to 3.
            int sel = mixed + aux & 3;
            if (sel != 0) {
                // sel 2 or 3 rotates state by c & 31. sel 1 uses ((state | c) ^ (state & 811)) ^
                // ((state + aux) * 847).
                aux -= sel != 1 ? Integer.rotateLeft(state, c & 31) : (state | c) ^ state & 811 ^ (state + aux) * 847;
            } else {
                // Subtracting state - seed sets state to seed.
                state -= state - seed;
            }

            int shift = state & 31;
            dl = new int[]{aux * c, Integer.rotateRight(mixed, mixed & 31), state >> shift, seed ^ aux};

            // Each pass replaces aux, so it ends as mixed - dl[3], which is mixed - (seed ^ the
            // aux from before the loop).
            for (z = 0; z < 4; z++) {
                aux = mixed - dl[z];
            }

            int next = ((mixed + c) * 789 ^ Integer.rotateLeft(aux, shift))
                    - (state >>> shift ^ (Integer.highestOneBit(seed) ^ aux));
            cur = next - ((Integer.reverseBytes(aux) ^ aux) + (state ^ next));
            sb.append(c);
            if (((Integer.rotateLeft(cur, 16) - aux ^ state) & 1) == 0) {
                ans.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) ans.add(sb.toString());
        return ans.toArray(new String[ans.size()]);
    }

    /**
     * Returns the index of the last element whose derived word equals key, or -1. key also seeds
     * material.
     */
    public int indexOfTarget(int[] values, int key) {
        int material = seed ^ key;
        int reversed = Integer.reverseBytes(material);
        int state = 425072286;
        int aux = reversed ^ 0x1956169e;
        int i, temp, z, ans;

        int count = values == null ? 0 : Math.min(values.length, 32);

        ans = -1;
        for (i = 0; i < count; i++) {
            temp = values[i];
            // material - material is zero, so the XOR leaves (aux + material) * 849 unchanged.
            int mixed = aux - ((aux + material) * 849 ^ material - material) + (state * material + (seed + material));
            // state - state is zero, so base is material.
            int base = material - (state - state);
            material = base + temp - (Integer.reverseBytes(base) ^ mixed);
            for (z = 0; z < 4; z++) {
                // Four passes, each feeding the previous state back in and XORing with material.
                state = Integer.lowestOneBit(state + (((mixed | temp) ^ mixed & 97) + (state >> (seed & 31)))) ^ material;
            }
            for (z = 4; z > 0; z--) {
                material ^= (mixed >>> (state & 31)) - Integer.rotateLeft(state, temp & 31);
                mixed ^= (material | state) ^ material & 187 ^ mixed >> (seed & 31);
            }
            aux = mixed * seed;
            if ((Integer.rotateLeft(state, 14) - aux ^ material) == key)
                ans = i;
        }
        return ans;
    }

    /**
     * Walks the first 32 longs from last to first and packs the final registers into one long.
     */
    public long hashLongs(long[] arr) {
        int i, al;

        int state = this.seed;
        int reversed = Integer.reverse(state);
        int temp = 425073014;
        int m = reversed ^ 0x19561976;
        long x;

        al = arr == null ? 0 : Math.min(arr.length, 32);

        for (i = 0; i < al; i++) {
            x = arr[al - 1 - i];
            // Folds the high half into the low half. Example: 0x0000000100000002 gives 3.
            int g = (int) (x ^ x >>> 32);
            if (Integer.rotateRight(state, g & 31) < state) {
                // m + (temp - m) equals temp even with wrap-around, so mixed is temp.
                int mixed = m + (temp - m);
                m = mixed ^ state - mixed - (Integer.highestOneBit(temp) ^ mixed);
            } else {
                temp = (temp + temp) * 95 ^ (state + state) * 959;
            }
            int prod = state * temp;
            temp += temp >> (temp & 31);
            int seedNow = this.seed;
            // The seed terms cancel, leaving m - prod.
            m = m + seedNow - (seedNow + prod);
            state = prod + (g + m - m * m);
        }
        // The high half is (rotl(temp, 12) - m) ^ state and the low half is temp, masked to stop
        // sign extension.
        return (long) (Integer.rotateLeft(temp, 12) - m ^ state) << 32 ^ temp & 0xFFFFFFFFL;
    }

    /**
     * Builds three helper values from key and seed and folds them into temp, then chooses one of
     * two state formulas by whether a derived difference equals key.
     */
    public int finishMix(int key) {
        int state;

        int dl[] = new int[3];
        int temp = this.seed ^ key;
        int cur = Integer.reverseBytes(temp) ^ 0x19561917;
        int material = this.seed;
        // Reads as 0x19561917 ^ (cur + material).
        int bestValue = 0x19561917 ^ cur + material;
        dl[0] = (material + cur) * 319;
        dl[2] = dl[1] = temp - cur;
        // Three passes, each adding (dl[i] + temp) * 57 and subtracting cur rotated by temp & 31.
        for (int i = 0; i < dl.length; i++) {
            temp -= Integer.rotateRight(cur, temp & 31) - (dl[i] + temp) * 57;
        }

        int diff = bestValue - cur;
        if (diff == key) {
            cur -= diff;
            state = cur >> (cur & 31);
        } else {
            // Reads as ((bestValue << (seed & 31)) + (cur - bestValue)) ^ temp.
            state = (bestValue << (this.seed & 31)) + (cur - bestValue) ^ temp;
        }
        int mixed = (state ^ cur) - (cur - bestValue);
        int acc = state + ((Integer.highestOneBit(this.seed) ^ cur) + (mixed + mixed) * 123) - (cur - this.seed);
        return acc ^ Integer.rotateLeft(mixed ^ Integer.rotateLeft(mixed, cur & 31) - ((acc | cur) ^ acc & 755), 9) ^ cur;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into pieces when bits 0 and 2
     * of a derived word are both 0. Joining the pieces gives those characters reversed. No piece
     * is empty.
     */
    public List<String> splitTokens(String s) {
        int temp;
        int i, z;
        int aux = seed;
        int reversed = Integer.reverse(aux);
        int cur = 425073002;
        int state = reversed ^ 0x1956196a;
        int cnt;
        List<String> ans2;
        StringBuilder sb;
        if (s == null) s = "";
        cnt = Math.min(s.length(), 64);
        ans2 = new ArrayList<String>();
        sb = new StringBuilder();
        for (i = 0; i < cnt; i++) {
            char c = s.charAt(cnt - 1 - i);
            cur -= Integer.rotateLeft(cur, state & 31) - (state + cur) * 555;
            // Reads as aux ^ (state >>> (seed & 31)).
            int mixed = aux ^ state >>> (this.seed & 31);
            z = 2;
            do {
                if ((cur + state) * 307 > z) {
                    // cur ^ cur is zero, so cur is XORed with state << (cur & 31).
                    cur ^= (state << (cur & 31)) - (cur ^ cur);
                } else {
                    state -= Integer.rotateRight(cur, cur & 31);
                }
            } while (--z > 0);
            // temp is set on both branches before state += temp, so it has a value on every pass.
            for (z = 4; z > 0; z--) {
                int shift = state & 31;
                if (Integer.rotateRight(cur, shift) <= 15) {
                    temp = Integer.rotateLeft(cur, shift) ^ mixed - this.seed;
                } else {
                    state = this.seed ^ mixed;
                    temp = Integer.reverseBytes(cur) ^ mixed;
                }
                state += temp;
            }
            aux = mixed ^ (Integer.lowestOneBit(c) ^ state);
            sb.append(c);
            // & 5 tests bits 0 and 2 together: 0b101, 1 and 4 each keep the piece open, and only a
            // word with both bits clear ends it.
            if (((Integer.rotateLeft(cur, 30) - state ^ aux) & 5) == 0) {
                ans2.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) ans2.add(sb.toString());
        return ans2;
    }
}
