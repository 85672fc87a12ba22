package app.hash78;

import app.hash33.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Array, collection and text mixing primitives.
 */
public final class Mixer {

    /**
     * Every method reads seed at call time, and it is public and not final, so results repeat only
     * while seed is unchanged.
     */
    public int seed = 612608;
    public final long salt;

    public Mixer() {
        this.salt = 832123433L;
    }

    public int[] insertionSortInts(int[] value, boolean reverse) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 832123530;
        int mixed = reversed ^ 0x3199328A;
        // Null gives an empty result, and at most 32 elements are read, so value[i] is only
        // indexed below value.length.
        int[] out = new int[value == null ? 0 : Math.min(value.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int item = value[i];
            int folded = mixed ^ (mixed ^ drift);
            // Read as folded ^ (state * state - (folded + item) * 589), because * and - bind
            // tighter than ^.
            mixed = folded ^ state * state - (folded + item) * 589;
            drift += Integer.reverseBytes(drift) ^ mixed;
            int mode = (drift ^ item) & 3;
            if (mode == 0) {
                state ^= (drift << (item & 31)) - Integer.rotateRight(mixed, state & 31);
            } else if (mode == 1) {
                state = seed + drift;
            } else if (mode == 2) {
                state = Integer.bitCount(mixed) ^ drift;
            } else {
                state ^= drift - drift;
            }
            // Addition and subtraction bind tighter than ^, so this is (rotateLeft(state, 16) -
            // mixed) ^ drift. Grouping it any other way changes every output.
            out[i] = Integer.rotateLeft(state, 16) - mixed ^ drift;
        }
        // Stable insertion sort over the derived values, with reverse giving descending order. The
        // returned array holds those values, not the input elements.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at an equal key, so equal values never move past each
            // other.
            while (j >= 0 && (reverse ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public String[] splitChunks(String text) {
        int reversed = Integer.reverse(seed);
        int state = 832123601;
        int mixed = reversed ^ 0x319932D1;
        String input = text == null ? "" : text;
        // Only the first 64 characters are used, and null counts as the empty string.
        int size = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(i);
            int step = mixed - ch + (state - state);
            for (int k = 0; k < 3; k++) {
                step = state ^ state ^ Integer.rotateLeft(state, seed & 31) ^ (mixed + mixed) * 287;
            }
            int sum = step + ((mixed + mixed) * 431 + (mixed ^ state));
            mixed += ((mixed | ch) ^ mixed & 0xD9) - (state << (seed & 31));
            int hashed = sum + (Integer.reverse(state) ^ mixed ^ mixed >> (mixed & 31));
            state -= hashed >>> (hashed & 31) ^ mixed << (seed & 31);
            cur.append(ch);
            // & 5 tests bits 0 and 2, and a chunk closes only when both are clear. A chunk always
            // gets the current char before it can close, so no chunk is empty, and joining the
            // chunks gives the first 64 characters back.
            if (((Integer.rotateLeft(state, 23) - mixed ^ hashed) & 5) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the tail that no cut closed. Empty or null input gives an empty array.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    public String encodeString(String text) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 832123463;
        int mixed = swapped ^ 0x31993247;
        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(i);
            int rounds = 2;
            do {
                // The do-while runs exactly twice, with rounds at 2 and then 1.
                if ((drift + seed) * 75 < rounds) {
                    drift += drift ^ mixed;
                } else {
                    state ^= drift >>> (state & 31);
                }
            } while (--rounds > 0);
            state = (state + mixed) * 81 + (mixed >> (seed & 31));
            mixed = (Integer.reverseBytes(mixed) ^ state) + (drift - seed) + ch;
            // The offset lies in 0..63, so each output char is between ' ' (32) and '_' (95). The
            // output has one char for each input char read, at most 64.
            out.append((char) (' ' + ((Integer.rotateLeft(state, 2) - mixed ^ drift) & 63)));
        }
        return out.toString();
    }

    public String[] splitTokens(String text) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 832124306;
        int mixed = reversed ^ 0x31993592;
        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(i);
            int base = drift ^ (state - state ^ (state + state) * 385);
            int mode = Integer.rotateRight(state, mixed & 31) & 3;
            int branch;
            if (mode == 0) {
                branch = mixed - seed;
            } else if (mode == 1) {
                branch = (Integer.bitCount(base) ^ state ^ ((mixed | mixed) ^ mixed & 0x18C)) + base;
            } else {
                branch = state + ch + (base + state);
            }
            for (int k = 3; k >= 0; k--) {
                if (branch + k == state) {
                    state ^= (mixed + ch) * 919 + (branch + mixed) * 455;
                } else {
                    mixed ^= (mixed + branch) * 691;
                }
            }
            int spread = state - ((Integer.lowestOneBit(ch) ^ mixed) - (mixed - state));
            int folded = (branch ^ ch) - branch * branch ^ branch;
            drift = folded - (folded + ch);
            state = (spread & 0x15E ^ (spread | spread)) + drift * ch;
            cur.append(ch);
            // & 2 tests bit 1 alone, so a cut falls after roughly every other character.
            if (((Integer.rotateLeft(state, 14) + mixed ^ drift) & 2) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    public int[] selectionSortInts(int[] value, boolean reverse) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 832123779;
        int mixed = reversed ^ 0x31993383;
        int[] out = new int[value == null ? 0 : Math.min(value.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int item = value[i];
            int sum = state + (mixed - seed ^ (mixed ^ drift));
            state = sum - drift * sum;
            int shifted = mixed ^ mixed + drift;
            if ((drift + item) * 509 > drift) {
                state ^= (shifted | seed) ^ shifted & 0x55;
                shifted -= Integer.rotateRight(drift, shifted & 31);
            } else {
                drift = (state | item) ^ state & 0x22D;
            }
            mixed = shifted + ((Integer.highestOneBit(shifted) ^ shifted) - (drift + shifted) * 557);
            out[i] = Integer.rotateLeft(state, 17) + mixed ^ drift;
        }
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // Selection sort. When best == i, the swap below exchanges an element with itself
                // and leaves it in place.
                if (reverse ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    public double[] scaleDoubles(double[] value) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 832124136;
        int mixed = reversed ^ 0x319934E8;
        // One output per input element, up to 32. Null gives an empty array.
        double[] out = new double[value == null ? 0 : Math.min(value.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mix. doubleToLongBits maps
            // every NaN to one pattern, so all NaN inputs mix alike.
            int bits = (int) Double.doubleToLongBits(value[i]);
            int shift = drift & 31;
            int probe = mixed ^ Integer.rotateLeft(drift, shift) + (mixed >>> shift);
            if (drift >> (probe & 31) == state) {
                state = (state | drift) ^ drift & 0x1D2 ^ drift * bits;
            } else {
                Integer.reverse(probe);
            }
            state -= state + bits;
            mixed = drift - drift ^ (Integer.highestOneBit(bits) ^ drift);
            drift -= bits ^ drift;
            // The multiplier is 1 to 128 and the divisor is at least 1, so the factor is always
            // positive. The sign, zero, NaN and infinity of each input carry through. Casting
            // mixed to double before Math.abs keeps Integer.MIN_VALUE from staying negative.
            out[i] = value[i] * (((Integer.rotateLeft(state, 4) + mixed ^ drift) & 127) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    public long hashLongs(long[] value) {
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int state = 832123701;
        int mixed = bits ^ 0x31993335;
        int size = value == null ? 0 : Math.min(value.length, 32);
        // Only the first 32 elements count. A null or empty array returns a value built from the
        // seed alone.
        for (int i = 0; i < size; i++) {
            long item = value[i];
            // Folds both halves of the long into 32 bits, as Long.hashCode does, so a change in
            // the high half alone still reaches the mix.
            int low = (int) (item ^ (item >>> 32));
            mixed += (state | mixed) ^ state & 0x36B;
            int sum = drift * state + (state << (mixed & 31)) + (state + state + (Integer.reverse(low) ^ state));
            for (int k = 0; k < 4; k++) {
                int step = state >> (seed & 31) ^ (seed + sum) * 503;
                state = step ^ ((mixed | step) ^ mixed & 0x69) + (sum - k);
            }
            drift = sum + mixed * mixed ^ (mixed + low ^ state + low);
            if ((Integer.lowestOneBit(mixed) ^ state) <= mixed) {
                state = state + (((drift | mixed) ^ drift & 0x1BE) + ((seed | state) ^ state & 0x23E)) ^ ((low | drift) ^ drift & 0x7C);
            } else {
                mixed = Integer.rotateRight(mixed, drift & 31) ^ state * drift;
            }
        }
        // The low word is masked after widening: state is sign-extended to long first, so without
        // the mask a negative state would fill the high 32 bits with ones and cancel the mixed
        // high word. With it, a state of -1 gives 0x00000000FFFFFFFF.
        return (((long) (Integer.rotateLeft(state, 13) ^ drift ^ mixed)) << 32) ^ (state & 4294967295L);
    }

    public long mixPair(int a, int b) {
        int folded = a ^ b ^ seed;
        int mixed = Integer.bitCount(folded) ^ 0x31993604;
        int state = folded + ((seed | 0x31993604) ^ (mixed ^ a));
        int rounds = 3;
        do {
            int sum = state + mixed;
            mixed += sum != state ? (state + 832124420) * 421 : sum * 305;
        } while (--rounds > 0);
        int shifted = 832124420 + (state - mixed ^ mixed >> (state & 31));
        int tail = mixed ^ (Integer.rotateRight(mixed, shifted & 31) ^ mixed * a);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // at least 1 makes both operands at least 1, so the loop below never divides by zero and
        // left ends at 1 or more.
        long left = Math.abs((long) a) + (state & 255) + 1L;
        long right = Math.abs((long) b) + (shifted & 255) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (right != 0L) {
            // left ends as the greatest common divisor. For 12 and 18 the pairs go (18, 12), (12,
            // 6), (6, 0), leaving 6.
            long rest = left % right;
            left = right;
            right = rest;
        }
        // The int on the right is sign-extended when XORed into the long, so a negative mix flips
        // all 32 high bits of the divisor. Addition binds tighter than ^, so this is state ^
        // (rotateLeft(shifted, 10) + tail).
        return left ^ (state ^ Integer.rotateLeft(shifted, 10) + tail);
    }

    public int[] selectionSortIntsPivot(int[] value, boolean reverse) {
        int drift = seed;
        int state = 0x31993233 ^ Integer.bitCount(drift);
        int[] out = new int[value == null ? 0 : Math.min(value.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int item = value[i];
            int pivot = drift ^ drift - drift;
            int spread = state | pivot;
            int shape = (pivot + item) * 497 - (pivot - pivot + (state & 0xA ^ spread));
            if (((item | shape) ^ shape & 0x141) == shape) {
                int sum = shape + (state & 0x3DC ^ spread);
                shape = sum - (pivot + sum + Integer.rotateLeft(pivot, state & 31));
            } else {
                state -= Integer.rotateLeft(shape, pivot & 31);
            }
            for (int k = 1; k >= 0; k--) {
                pivot = Integer.rotateRight(state, pivot & 31);
                shape += pivot ^ k ^ seed + state;
            }
            drift = state * shape;
            out[i] = Integer.rotateLeft(shape, 5) ^ drift ^ state;
        }
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                if (reverse ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    public long hashLongsReverse(long[] value) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 832123486;
        int mixed = reversed ^ 0x3199325E;
        int size = value == null ? 0 : Math.min(value.length, 32);
        for (int i = 0; i < size; i++) {
            // Elements are taken from index size - 1 down to 0. For arrays longer than 32 this
            // still reads elements 0 to 31, just backwards.
            long item = value[size - 1 - i];
            int low = (int) (item ^ (item >>> 32));
            state -= mixed - seed + (state + drift);
            int round = drift - ((seed + mixed) * 413 ^ (mixed + state) * 167);
            for (int k = 2; k >= 0; k--) {
                if ((Integer.reverseBytes(k) ^ round) == k) {
                    state <<= round & 31;
                } else {
                    mixed ^= state + state;
                }
            }
            drift = round ^ seed + mixed - (Integer.bitCount(low) ^ mixed);
            int shift = low & 31;
            mixed -= Integer.rotateLeft(mixed, shift) + (mixed - state);
            if (Integer.rotateRight(mixed, shift) > low) {
                mixed = drift + seed + (seed + state) + (drift + drift);
            } else {
                drift += mixed - low;
            }
        }
        return (((long) (Integer.rotateLeft(state, 24) ^ drift ^ mixed)) << 32) ^ (state & 4294967295L);
    }

    public byte[] mixBytes(byte[] data, int noise) {
        int swapped = Integer.reverseBytes(noise ^ seed);
        int state = 832123759;
        int mixed = swapped ^ 0x3199336F;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // data[i] is sign-extended to int here, so bytes 0x80 and above also set the upper
            // bits of the OR.
            int cur = ((mixed | state) ^ mixed & 0x328) - (state & 0x3BE ^ (data[i] | state));
            int branch = mixed - cur + ((cur | cur) ^ cur & 0x29C);
            for (int k = 0; k < 4; k++) {
                branch += Integer.rotateLeft(branch, cur & 31) ^ mixed >> (seed & 31);
                cur ^= (mixed + k) * 473;
            }
            int folded = (seed ^ cur) + (mixed + branch) * 765 ^ cur;
            state = folded - ((folded + mixed) * 595 - (branch ^ folded));
            // The cast keeps only the low 8 bits. The output is as long as the input, up to 32
            // bytes.
            out[i] = (byte) (branch ^ Integer.rotateLeft(state, 2) - mixed);
        }
        return out;
    }

    public int hashString(String text, int noise) {
        int folded = noise ^ seed;
        int swapped = Integer.reverseBytes(folded);
        int state = 832123963;
        int mixed = swapped ^ 0x3199343B;
        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(i);
            mixed = mixed - (mixed + seed) ^ (Integer.rotateLeft(folded, seed & 31) ^ (folded + ch) * 841);
            // The mask gives 0..3, so default handles the value 3.
            switch ((Integer.bitCount(mixed) ^ state) & 3) {
                case 0:
                    folded -= Integer.rotateLeft(state, folded & 31) ^ state - seed;
                    break;
                case 1:
                    folded -= (Integer.reverseBytes(mixed) ^ state) + (mixed - folded);
                    break;
                case 2:
                    mixed -= ((folded | folded) ^ folded & 0x26D) - ((mixed | folded) ^ mixed & 0x260);
                    break;
                default:
                    state = (mixed >>> (folded & 31)) - (Integer.lowestOneBit(ch) ^ mixed);
            }
            state = (state + mixed) * 235 ^ (Integer.reverse(seed) ^ state);
        }
        return Integer.rotateLeft(state, 15) + mixed ^ folded;
    }

    public int[] transformInts(int[] value) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 832123801;
        int mixed = reversed ^ 0x31993399;
        int[] out = new int[value == null ? 0 : Math.min(value.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int item = value[i];
            int branch;
            if (state - item == 17) {
                drift += state * item;
                branch = (drift | drift) ^ drift & 0x2F9;
            } else {
                branch = ((drift | item) ^ drift & 0x32) - (drift ^ mixed);
            }
            int sum = (drift ^ branch) + (state - mixed);
            drift = sum + (sum - state - (state + mixed));
            state ^= item + drift;
            for (int k = 0; k < 4; k++) {
                // Each pass triples drift, so four passes multiply it by 81 modulo 2^32. A drift
                // of 1 becomes 81.
                drift += drift + drift;
            }
            out[i] = Integer.rotateLeft(state, 1) + mixed ^ drift;
        }
        return out;
    }

    public String encodeStringAlt(String text) {
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int state = 832124174;
        int mixed = bits ^ 0x3199350E;
        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(i);
            if ((Integer.reverse(seed) ^ state) <= mixed) {
                mixed += Integer.rotateRight(state, mixed & 31) + Integer.rotateRight(state, seed & 31);
                state ^= state ^ state;
            } else {
                drift -= ((mixed | ch) ^ mixed & 0x2EB) + (state ^ mixed);
            }
            int step = drift - ((drift ^ ch) - (mixed - mixed));
            state ^= Integer.rotateLeft(mixed, state & 31) ^ Integer.rotateLeft(mixed, seed & 31);
            drift = (step ^ mixed) + ch * mixed;
            // Same range as encodeString: one char between ' ' and '_' for each input char.
            out.append((char) (' ' + ((Integer.rotateLeft(state, 29) - mixed ^ drift) & 63)));
        }
        return out.toString();
    }

    public byte[] scrambleBytes(byte[] data, int noise) {
        int folded = noise ^ seed;
        int swapped = Integer.reverseBytes(folded);
        int state = 832123954;
        int mixed = swapped ^ 0x31993432;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            int sum = folded + (state * state - (mixed - seed));
            state >>>= (mixed ^ mixed * sum - (state - seed)) & 31;
            mixed = (seed + sum) * 167;
            // b & 31 gives 0..31 even for negative bytes, because the mask drops the sign-extended
            // bits.
            folded = (sum << (b & 31)) - sum * sum;
            for (int k = 0; k < 2; k++) {
                folded -= Integer.rotateLeft(folded, mixed & 31);
                mixed = state + state ^ ((state | folded) ^ state & 0x31D);
            }
            out[i] = (byte) (Integer.rotateLeft(state, 3) - mixed ^ folded);
        }
        return out;
    }

    public long[] packLongs(int[] value) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 832123656;
        int mixed = swapped ^ 0x31993308;
        // One output per input element, up to 32. A null array gives an empty result.
        long[] out = new long[value == null ? 0 : Math.min(value.length, 32)];
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            int item = value[i];
            for (int k = 0; k < 3; k++) {
                state += (state | mixed) ^ state & 0x13E;
                mixed += drift - drift ^ mixed + k;
            }
            int branch = mixed - (mixed - item ^ drift >>> (mixed & 31));
            state ^= Integer.highestOneBit(drift) ^ state;
            for (int k = 3; k >= 0; k--) {
                branch ^= Integer.rotateLeft(drift, k & 31) > 8 ? branch ^ state ^ Integer.rotateLeft(state, branch & 31) : drift << (drift & 31);
            }
            mixed = branch - (Integer.rotateLeft(branch, branch & 31) - ((drift | state) ^ drift & 0x37F));
            // acc is a running XOR, so out[i] is the XOR of every packed word up to i. out[i] ^
            // out[i - 1] recovers word i, and out[0] is word 0 itself.
            acc ^= (((long) (Integer.rotateLeft(state, 15) + mixed ^ drift)) << 32) ^ (state & 4294967295L);
            out[i] = acc;
        }
        return out;
    }

    public Map<String, Integer> countTokens(String[] tokens) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 832123959;
        int mixed = reversed ^ 0x31993437;
        // At most 32 tokens are read, and null entries are allowed.
        int size = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            int branch = drift ^ (drift + drift) * 653 + drift * hash;
            int shifted = state + (state << (branch & 31));
            for (int k = 2; k >= 0; k--) {
                if (branch - branch != k) {
                    branch ^= Integer.lowestOneBit(seed) ^ branch ^ mixed - hash;
                } else {
                    branch = (branch ^ Integer.highestOneBit(mixed)) + ((shifted | k) ^ shifted & 0x18F);
                }
            }
            int sum = shifted + (Integer.rotateRight(shifted, seed & 31) - (mixed ^ hash));
            state = sum - (((seed | sum) ^ sum & 0x128) + (branch - hash));
            drift = mixed >>> (branch & 31) ^ state - mixed;
            // The suffix is toHexString of a value in 0..31, so it is one or two lowercase digits,
            // "0" to "1f". A null token is counted under the bare suffix, because it becomes the
            // empty string first.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(state, 4) ^ drift ^ mixed) & 31);
            // LinkedHashMap keeps each key where it was first inserted, and a repeat only raises
            // its count. The counts over all keys sum to the number of tokens read, at most 32.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    public List<Long> generateLongs(int count) {
        int folded = seed ^ count;
        int bits = Integer.bitCount(folded);
        int state = 832123703;
        int mixed = bits ^ 0x31993337;
        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64, so a negative count gives an empty list. folded still uses the
        // raw count, so counts of 64 and 100 both give 64 values, but different ones.
        int size = Math.max(0, Math.min(64, count));
        for (int i = 0; i < size; i++) {
            mixed -= state + folded;
            int step = (folded - (mixed + state) * 275 + mixed) * 597;
            int cur = (step + step) * 889 - Integer.rotateLeft(state, mixed & 31);
            if ((state ^ mixed) < 23) {
                folded = cur ^ ((cur | state) ^ cur & 0x1DE);
                state += (Integer.bitCount(seed) ^ state) - (folded + i);
            } else {
                folded = cur ^ ((state | state) ^ state & 0x17D) + ((seed | mixed) ^ mixed & 0xF);
            }
            out.add((((long) (Integer.rotateLeft(state, 7) ^ folded ^ mixed)) << 32) ^ (state & 4294967295L));
        }
        return out;
    }

    public List<Long> generateLongsDescending(int count) {
        int folded = seed ^ count;
        Integer.bitCount(folded);
        List<Long> out = new ArrayList<>();
        // Same clamp as generateLongs: 0 to 64 values, and none for a negative count.
        int size = Math.max(0, Math.min(64, count));
        int state = 832123861;
        for (int k = 0; k < size; k++) {
            // idx runs from size - 1 down to 0 and enters the mix, so each value depends on its
            // distance from the end of the list.
            int idx = size - 1 - k;
            int shifted = state << (folded & 31);
            int sum = folded + (((folded | idx) ^ folded & 0x4E) + (shifted & 0x97 ^ (seed | shifted)));
            for (int r = 0; r < 1; r++) {
                state -= sum + idx ^ seed * state;
            }
            folded = sum - (state - idx);
            int mask = (seed | folded) ^ folded & 0x357;
            out.add((((long) (folded ^ Integer.rotateLeft(state, 16) - mask)) << 32) ^ (state & 4294967295L));
        }
        return out;
    }

    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int reversed = Integer.reverse(seed);
        int state = 832124247;
        int mixed = reversed ^ 0x31993557;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, and a null prefix is treated as empty.
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null" rather than failing; the value
            // below is handled the same way.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int branch = (state | seed) ^ state & 0x1B2 ^ (state + state) * 539;
            if ((state ^ hash) > mixed) {
                mixed -= ((seed | branch) ^ branch & 0x18E ^ branch) - mixed;
            } else {
                state -= branch >>> (branch & 31);
            }
            Integer.reverse(mixed);
            int tail = (Integer.reverse(state) ^ state) - (Integer.lowestOneBit(hash) ^ state);
            // The suffix comes from the running state, which every earlier entry has fed, so the
            // same key gets a different suffix if the input order changes. toHexString prints the
            // int unsigned without leading zeros, 1 to 8 digits, so -1 gives "ffffffff". If two
            // generated keys match, the later put replaces the earlier value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(state, 10) - mixed ^ tail), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public byte[] whitenBytes(byte[] data, int noise) {
        int swapped = Integer.reverseBytes(noise ^ seed);
        int state = 832123636;
        int mixed = swapped ^ 0x319932F4;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            int step = (Integer.reverseBytes(seed) ^ state) + Integer.rotateLeft(state, seed & 31);
            Integer.reverseBytes(b);
            Integer.highestOneBit(mixed);
            for (int k = 0; k < 4; k++) {
                // The four rotations by the same amount add up. step & 31 = 5 rotates by 20 in
                // total, and amounts of 8 or more wrap modulo 32.
                state = Integer.rotateRight(state, step & 31);
            }
            mixed ^= step >>> (b & 31) ^ ((mixed | mixed) ^ mixed & 0x100);
            out[i] = (byte) (step * step + (mixed - step) ^ step ^ Integer.rotateLeft(state, 21) ^ mixed);
        }
        return out;
    }

    public Map<String, Integer> countTrimmedTokens(String[] tokens) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 832123957;
        int mixed = reversed ^ 0x31993435;
        int size = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            int spread = state | hash;
            for (int k = 0; k < 3; k++) {
                drift += Integer.lowestOneBit(drift) ^ mixed;
            }
            mixed ^= (Integer.reverseBytes(hash) ^ state) + (state >> (hash & 31));
            int delta = drift ^ seed;
            state -= state & 0x2BF ^ spread;
            drift = delta - Integer.rotateLeft(state, mixed & 31);
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(state, 1) ^ drift ^ mixed) & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    public int mixIntPair(int a, int b) {
        int folded = a ^ b ^ seed;
        int state = Integer.reverseBytes(folded) ^ 0x31993499;
        Integer.rotateLeft(state, state & 31);
        Integer.bitCount(seed);
        Integer.reverseBytes(state);
        for (int i = 0; i < 3; i++) {
            // Each pass rotates the constant afresh by the low bits of the previous result, so the
            // three passes do not reduce to one rotation.
            state = Integer.rotateRight(832124057, state & 31);
        }
        int mixed = folded ^ Integer.reverseBytes(folded) ^ state + folded;
        int spread = state ^ (Integer.rotateRight(state, state & 31) ^ state - state);
        int sum = (mixed ^ Integer.highestOneBit(spread)) + (spread + 832124057) * 165;
        int tail = spread ^ (sum + sum ^ (Integer.highestOneBit(spread) ^ 0x31993499));
        int pick = 832124057 - seed > 832124057 ? Integer.bitCount(sum) ^ sum : tail ^ (sum & 0x167 ^ sum);
        return sum ^ Integer.rotateLeft(832124057, 29) - pick;
    }

    public long hashLongsMixed(long[] value) {
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int state = 832124083;
        int mixed = bits ^ 0x319934B3;
        int size = value == null ? 0 : Math.min(value.length, 32);
        for (int i = 0; i < size; i++) {
            // Same backward walk over the first 32 elements as in hashLongsReverse.
            long item = value[size - 1 - i];
            int low = (int) (item ^ (item >>> 32));
            drift = drift ^ (Integer.reverseBytes(low) ^ state) ^ Integer.rotateRight(mixed, mixed & 31);
            mixed = Integer.rotateLeft(mixed & 0x202 ^ (mixed | state), seed & 31);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(state, state & 31) == drift) {
                    mixed ^= drift - seed;
                } else {
                    state -= (mixed + state) * 417;
                }
            }
            Integer.reverse(low);
            for (int k = 0; k < 4; k++) {
                mixed ^= (seed | drift) ^ drift & 0x1E0;
            }
        }
        return (((long) (Integer.rotateLeft(state, 14) + mixed ^ drift)) << 32) ^ (state & 4294967295L);
    }

    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int state = 832123573;
        int mixed = bits ^ 0x319932B5;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            if (Integer.rotateLeft(mixed, state & 31) == mixed) {
                int sum = state + (mixed + state ^ state - mixed);
                state = sum ^ (sum - sum ^ ((drift | mixed) ^ drift & 0x119));
            } else {
                mixed -= (drift | state) ^ drift & 0x3BA;
            }
            int acc = state * seed;
            for (int k = 0; k < 3; k++) {
                acc -= drift * hash + ((mixed | mixed) ^ mixed & 0x2D4);
                drift -= seed ^ mixed;
            }
            int spread = mixed ^ (mixed - drift ^ (Integer.reverseBytes(drift) ^ drift));
            mixed = spread ^ (spread - seed ^ drift - seed);
            drift ^= drift + hash ^ acc + mixed;
            state = acc - ((hash | mixed) ^ mixed & 0x62 ^ Integer.rotateRight(mixed, seed & 31));
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(state, 3) + mixed ^ drift), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public byte[] stirBytes(byte[] data, int noise) {
        int folded = noise ^ seed;
        int swapped = Integer.reverseBytes(folded);
        int state = 832123909;
        int mixed = swapped ^ 0x31993405;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            // parts is rebuilt for each byte from the current folded, mixed and state, before the
            // loop below updates mixed.
            int[] parts = {folded * folded, mixed - mixed, Integer.bitCount(mixed) ^ mixed, state * mixed};
            for (int k = 0; k < 4; k++) {
                mixed += folded - parts[k] + ((mixed | mixed) ^ mixed & 0x3D9);
            }
            int sum = folded + folded * mixed;
            mixed += (seed | sum) ^ sum & 7;
            state = sum * b;
            // The shift amount comes from the byte value and is 0..31 whatever its sign.
            folded = sum + (state << (b & 31));
            out[i] = (byte) (Integer.rotateLeft(state, 6) - mixed ^ folded);
        }
        return out;
    }

    public int mixInt(int value) {
        int folded = seed ^ value;
        int mixed = Integer.rotateRight(Integer.bitCount(folded) ^ 0x3199339F, folded & 31) ^ folded >> 31;
        int spread = mixed + (Integer.reverse(folded) ^ folded ^ (Integer.reverse(mixed) ^ mixed));
        int state = folded * seed + (spread + 832123807);
        int acc = spread + (Integer.reverse(state) ^ state);
        for (int i = 0; i < 1; i++) {
            acc += 0x3199339F ^ value ^ (acc + state) * 933;
            // state ^ state ^ acc leaves state equal to acc.
            state ^= state ^ acc;
        }
        return Integer.rotateLeft(832123807, 23) + acc ^ state;
    }

    public int indexOfMatch(int[] value, int target) {
        int noise = seed ^ target;
        int reversed = Integer.reverse(noise);
        int state = 832124162;
        int mixed = reversed ^ 0x31993502;
        int size = value == null ? 0 : Math.min(value.length, 32);
        int found = -1;
        for (int i = 0; i < size; i++) {
            int item = value[i];
            state += mixed * state;
            if (item + state != noise) {
                Integer.rotateLeft(noise, seed & 31);
                Integer.reverse(noise);
            } else {
                state += state << (seed & 31);
            }
            mixed = (seed | noise) ^ noise & 0x350;
            noise += noise - mixed;
            if ((Integer.rotateLeft(state, 15) + mixed ^ noise) == target) {
                // There is no break, so found ends as the last index whose derived value equals
                // target. It stays -1 when none does or the array is empty. The comparison is
                // against the derived value, not against item.
                found = i;
            }
        }
        return found;
    }

    public String[] splitWords(String text) {
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int state = 832123937;
        int mixed = bits ^ 0x31993421;
        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < size; idx++) {
            // Characters are read from size - 1 down to 0. Only the first 64 characters are used,
            // and each chunk holds them in reverse order, so joining the chunks gives that prefix
            // reversed.
            char ch = input.charAt(size - 1 - idx);
            int rotated = state ^ Integer.rotateLeft(state, drift & 31);
            int shift = mixed & 31;
            mixed -= (drift >>> shift) + (rotated >>> shift);
            int branch = drift ^ (drift >> (rotated & 31)) + (mixed ^ ch);
            state = rotated + ((branch | rotated) ^ branch & 0x215);
            if (((mixed | state) ^ mixed & 0x272) <= branch) {
                int branchShift = branch & 31;
                mixed = (mixed >>> branchShift) - (branch ^ state);
                drift = branch ^ Integer.rotateLeft(state, branchShift) - (seed + mixed) * 39;
            } else {
                drift = branch - (state - branch + (branch + mixed) * 683);
            }
            cur.append(ch);
            // & 3 needs both low bits clear before a chunk closes.
            if (((Integer.rotateLeft(state, 10) - mixed ^ drift) & 3) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    public Map<String, String> prefixKeysTagged(Map<String, String> input, String prefix) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 832123693;
        int mixed = swapped ^ 0x3199332D;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int diff = state - mixed;
            int scaled = drift + (diff + diff) * 917;
            int spread = diff ^ Integer.rotateLeft(diff, seed & 31) - Integer.rotateLeft(mixed, mixed & 31);
            drift = ((mixed | spread) ^ mixed & 0x35D) - (scaled ^ Integer.reverseBytes(scaled));
            state = spread ^ mixed + spread - (mixed - seed);
            int mode = (mixed ^ drift) & 3;
            if (mode == 0) {
                state = drift ^ seed ^ (Integer.highestOneBit(hash) ^ mixed);
            } else if (mode == 1) {
                mixed = (mixed + state) * 499;
            } else {
                state -= Integer.rotateLeft(drift, seed & 31);
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(state, 10) ^ drift ^ mixed), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int[] histogram(String text) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 832124131;
        int mixed = swapped ^ 0x319934E3;
        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        // Four bins. A null or empty text leaves them all zero.
        int[] bins = new int[4];
        for (int idx = 0; idx < size; idx++) {
            // Reads backwards, which only changes the mixing order, since the bins keep no
            // positions.
            char ch = input.charAt(size - 1 - idx);
            int low = Integer.lowestOneBit(state) ^ mixed;
            int spread = mixed ^ low - seed;
            int branch;
            if (low - spread <= 7) {
                branch = low ^ ((spread | ch) ^ spread & 0x124);
                spread -= spread;
            } else {
                branch = low + drift * low;
            }
            int union = branch | spread;
            int mode = (branch & 0x115 ^ union) & 3;
            if (mode == 0) {
                branch = drift - ch;
            } else if (mode == 1) {
                branch += drift - seed + (branch + drift) * 503;
            } else if (mode == 2) {
                spread += Integer.bitCount(branch) ^ spread;
            } else if (mode == 3) {
                drift -= (spread & 0x370 ^ union) - drift * branch;
            } else {
                branch -= (branch + spread) * 231 + (drift + drift) * 949;
            }
            int tail = drift ^ spread;
            state = branch + (tail - spread * branch);
            int folded = spread ^ (tail ^ ((spread | spread) ^ spread & 0x65));
            mixed = folded ^ Integer.rotateRight(folded, ch & 31);
            // Java's % keeps the sign of the dividend, so the mask clears bit 31 first to keep the
            // bin index in 0..3. Each character adds 1 to 4, so the bins sum to between size and 4
            // * size.
            bins[((Integer.rotateLeft(state, 21) - mixed ^ drift) & 0x7FFFFFFF) % 4] += (mixed & 3) + 1;
        }
        return bins;
    }

    public int combinePair(int a, int b) {
        int folded = b ^ a ^ seed;
        int mixed = Integer.bitCount(folded) ^ 0x3199331A;
        int state = mixed + ((mixed | a) ^ mixed & 0xD ^ 0xC);
        int spread = ((state | state) ^ state & 0x393) - ((folded ^ ((folded | folded) ^ folded & 0x303)) + 832123674);
        int base = 832123674 + ((a | 0x3199331A) ^ 0x302);
        for (int k = 0; k < 1; k++) {
            state += state ^ spread;
            spread += base * base;
        }
        return Integer.rotateLeft(base, 5) - state ^ spread;
    }

    public Map<String, Integer> tallyTokens(String[] tokens) {
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int state = 832123842;
        int mixed = bits ^ 0x319933C2;
        int size = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            for (int k = 0; k < 3; k++) {
                if ((mixed + seed) * 445 >= 27) {
                    mixed += seed ^ state ^ state * hash;
                } else {
                    state -= drift;
                }
            }
            drift -= ((mixed | state) ^ mixed & 0x72) - (Integer.highestOneBit(drift) ^ drift);
            int spread = mixed ^ drift + hash + Integer.rotateRight(mixed, hash & 31);
            for (int k = 0; k < 2; k++) {
                int sum = drift + spread;
                spread += sum - sum;
                drift = Integer.rotateLeft(state, k & 31) - Integer.rotateRight(spread, state & 31);
            }
            mixed = spread - ((spread >> (state & 31)) - (Integer.reverseBytes(hash) ^ state));
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(state, 16) ^ drift ^ mixed) & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    public Map<String, String> prefixKeysRotated(Map<String, String> input, String prefix) {
        int drift = seed;
        int reversed = Integer.reverse(drift);
        int state = 832123526;
        int mixed = reversed ^ 0x31993286;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int sum = state + (drift + mixed ^ state << (seed & 31));
            int spread = drift ^ ((drift + drift) * 631 ^ Integer.rotateRight(drift, seed & 31));
            drift = spread ^ mixed + spread;
            if (drift * hash <= drift) {
                int shift = hash & 31;
                sum += (sum >> shift) - (sum >>> shift);
                mixed = Integer.rotateLeft(drift, drift & 31) ^ ((seed | drift) ^ drift & 0x80);
            } else {
                drift += drift - drift ^ (drift + hash) * 899;
            }
            state = sum - (Integer.highestOneBit(sum) ^ mixed);
            for (int k = 0; k < 1; k++) {
                int rotated = Integer.rotateRight(mixed, hash & 31);
                drift += rotated - (drift ^ seed);
                mixed -= drift >> (seed & 31);
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(state, 27) + mixed ^ drift), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int remixInt(int value) {
        // A new Mixer2 is created on every call, and its result replaces value in every later
        // step.
        int derived = new Mixer2().mix(value);
        int folded = seed ^ derived;
        int mixed = Integer.reverse(folded) ^ 0x319935B6;
        int state = 0x319935B6 ^ seed + 832124342 - (folded + folded);
        int spread = mixed - Integer.rotateRight(state, derived & 31);
        int high = Integer.highestOneBit(folded) ^ state;
        int tail = (spread ^ Integer.reverseBytes(spread)) - (high + derived);
        if ((tail ^ high) < derived) {
            high >>= high & 31;
            state = high - tail;
        } else {
            tail = (high + high) * 145;
        }
        return Integer.rotateLeft(state, 24) + tail ^ high;
    }

    public int[] insertionSortIntsAlt(int[] value, boolean reverse) {
        int drift = seed;
        Integer.reverse(drift);
        int[] out = new int[value == null ? 0 : Math.min(value.length, 32)];
        int state = 832124277;
        for (int i = 0; i < out.length; i++) {
            int item = value[i];
            for (int k = 0; k < 3; k++) {}
            int diff = state - item;
            int spread = state ^ diff - seed;
            int shift = item & 31;
            if (spread << shift == 13) {
                diff = drift * spread;
            } else {
                spread -= spread - drift - (diff - seed);
            }
            state = spread ^ (drift ^ item) - (diff + diff) * 963 ^ (item + diff) * 483 - Integer.rotateLeft(drift, shift);
            out[i] = Integer.rotateLeft(state, 28) + diff ^ drift;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (reverse ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int hashStringAlt(String text, int noise) {
        int folded = noise ^ seed;
        int swapped = Integer.reverseBytes(folded);
        int state = 832123581;
        int mixed = swapped ^ 0x319932BD;
        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(i);
            int branch = (folded & 0x1CA ^ (folded | ch)) + Integer.rotateLeft(state, mixed & 31) - mixed * ch;
            int mode = (state + seed) & 3;
            if (mode == 0) {
                branch -= state * mixed;
            } else if (mode == 1) {
                mixed ^= ((state | branch) ^ state & 0x3D8) - (Integer.reverseBytes(mixed) ^ mixed);
            } else if (mode == 2) {
                state += mixed;
            } else if (mode == 3) {
                int sum = mixed + state;
                mixed -= sum ^ sum * 855;
            } else {
                branch = branch - seed ^ seed * state;
            }
            for (int k = 0; k < 4; k++) {
                mixed -= state ^ ch;
                state ^= (state + state) * 377 + (Integer.reverse(state) ^ mixed);
            }
            int shift = ch & 31;
            mixed += (mixed >> shift) - (state ^ mixed);
            folded = branch + (Integer.rotateLeft(state, state & 31) + Integer.rotateLeft(branch, shift));
        }
        return Integer.rotateLeft(state, 6) + mixed ^ folded;
    }

    public int mixPairBits(int a, int b) {
        int bits = Integer.bitCount(b ^ a ^ seed);
        int state = 832123676;
        int mixed = bits ^ 0x3199331C;
        for (int i = 0; i < 4; i++) {
            state = mixed * state - Integer.rotateRight(mixed, state & 31);
        }
        int round = 3;
        int spread;
        do {
            state += (mixed | a) ^ mixed & 0x4D;
            // The loop runs with round at 3, 2 and 1, so spread keeps the value from the shift by
            // 1.
            spread = mixed ^ seed ^ state >>> (round & 31);
        } while (--round > 0);
        int tail = spread + (state + mixed) * 491 - Integer.rotateLeft(mixed, seed & 31);
        int rest = mixed - seed - (tail - state);
        return Integer.rotateLeft(state, 15) ^ tail ^ rest;
    }

    public String[] splitReversed(String text) {
        int drift = seed;
        int swapped = Integer.reverseBytes(drift);
        int state = 832123851;
        int mixed = swapped ^ 0x319933CB;
        String input = text == null ? "" : text;
        int size = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < size; idx++) {
            // Reads the first 64 characters backwards, so the chunks hold reversed text, as in
            // splitWords.
            char ch = input.charAt(size - 1 - idx);
            int sum = state + ((mixed ^ state) + (drift + ch));
            drift -= Integer.rotateLeft(drift, mixed & 31);
            state = (drift + sum) * 947 - (sum + mixed) * 135;
            for (int k = 0; k < 3; k++) {
                mixed += seed * mixed;
                state = mixed ^ mixed;
            }
            cur.append(ch);
            // & 1 tests bit 0 alone.
            if (((Integer.rotateLeft(state, 5) ^ drift ^ mixed) & 1) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    public int findIndex(int[] value, int target) {
        int noise = seed ^ target;
        int state = Integer.bitCount(noise) ^ 0x31993387;
        int score = 832123783;
        int size = value == null ? 0 : Math.min(value.length, 32);
        int found = -1;
        for (int i = 0; i < size; i++) {
            int item = value[i];
            noise ^= state * item;
            int pivot;
            if (state >> (noise & 31) != score) {
                pivot = score - (state + noise);
                noise += (seed | pivot) ^ pivot & 0x18A;
            } else {
                pivot = score ^ state >>> (score & 31);
            }
            score = (pivot ^ Integer.rotateRight(noise, noise & 31) - (state + item) ^ Integer.highestOneBit(item))
                    - Integer.rotateRight(noise, seed & 31);
            state = (state ^ (score ^ noise)) + (seed + score);
            // As in indexOfMatch, the last matching index wins and -1 means no match; target is
            // compared with the derived score, not with item.
            if ((Integer.rotateLeft(score, 28) - state ^ noise) == target) found = i;
        }
        return found;
    }
}
