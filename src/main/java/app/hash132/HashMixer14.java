/*
 * Deterministic integer mixing over ints, longs, doubles, strings, arrays, 2-D arrays and maps.
 * Each method seeds a few local int registers from the public state field, sometimes together with
 * a caller seed, count or needle. It then walks a capped prefix of the input: 32 elements, 64
 * characters, or 16 rows by 16 columns. Rotations, multiplications and branches carry values from
 * one element to the next. At the end the method folds the registers into its result: an int or
 * long, per-element arrays, counted tokens, chunks, buckets, renamed keys or sorted values.
 * Methods only read state and keep all other working values in locals, so apart from digestInt,
 * which also uses MixHasher3, a result depends only on the arguments and the current state.
 */
package app.hash132;

import app.hash68.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines seeded from {@link #state}.
 * Every input is capped in length before it is processed.
 */
public final class HashMixer14 {
    public final long salt;
    /**
     * Seed that every method reads at call time. It is public and mutable, and no method writes
     * it, so repeated calls with the same state and arguments repeat their results.
     */
    public int state = 553047;

    public HashMixer14() {
        salt = 382909309L;
    }

    /**
     * Returns one int for each of the first 32 elements. A null or empty array gives a zero-length
     * array, and a 40-element array gives 32 values. Each output depends on its element and on the
     * registers carried over from earlier elements, so an equal value at another position, or
     * after other predecessors, maps differently.
     */
    public int[] transformInts(int[] source) {
        int low = state;
        int high = Integer.reverseBytes(low);
        int digestA = 382909554;
        int digestB = high ^ 0x16d2bc72;
        int idx = 0;
        int count;
        if (source == null) {
            count = 0;
        } else {
            count = Math.min(source.length, 32);
        }
        int[] digest = new int[count];
        for (; idx < count; idx++) {
            int current = source[idx];
            // Only the low five bits of the element pick the rotation, so 5 and 37 rotate by the
            // same amount. The full value enters later through current.
            int rotated = digestB ^ Integer.rotateLeft(digestA, current & 0x1f);
            int base = this.state;
            digestB = rotated + (rotated + base) * 417 - base * digestA;
            int iterations = 3;
            // Subtraction binds tighter than &, so this is (low - digestA) & 3, a value from 0 to
            // 3 that selects one of the numbered cases.
            int mode = low - digestA & 3;
            switch (mode) {
                case 0:
                    low -= (digestA + digestA) * 69 ^ digestB - low;
                    break;
                case 1:
                    digestB += Integer.reverse(low) ^ digestB ^ (Integer.highestOneBit(this.state) ^ digestB);
                    break;
                case 2:
                    low ^= ((digestA | digestA) ^ digestA & 0x80) - (digestB ^ digestA);
                    break;
                case 3:
                    digestA ^= Integer.reverse(current) ^ digestA ^ digestA + current;
                    break;
                default:
                    digestA = low | digestB;
                    digestA ^= low & 0x1d0;
                    break;
            }
            digestA = digestA * low + (digestB - digestB);
            // The body runs three times, because the pre-decrement test sees 2, 1 and then 0.
            do {
                digestB -= (digestB + current) * 931 + (digestB + low) * 655;
                digestA -= (this.state + digestB) * 895 - (low + digestA);
            } while (--iterations > 0);
            // Parses as (rotateLeft(digestA, 24) - digestB) ^ low, because subtraction binds
            // tighter than XOR.
            digest[idx] = Integer.rotateLeft(digestA, 24) - digestB ^ low;
        }
        return digest;
    }

    /**
     * Folds up to 32 longs into one long. For null or empty input the loop never runs and the
     * result comes from state alone.
     */
    public long hashLongs(long[] source) {
        int low = state;
        int digestB = Integer.reverse(low) ^ 0x16d2bf02;
        int length = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < length; i++) {
            int[] buffer = new int[2];
            long l = source[i];
            // XORs the high word into the low word, as Long.hashCode does, so both halves of each
            // long reach the digest.
            int low32 = (int) (l ^ l >>> 32);
            buffer[0] = (low + low32) * 667;
            buffer[1] = low + digestB;
            // Both buffer slots are filled before this loop. buffer[1] therefore uses digestB as
            // it was before the loop, and digestB moves by 2*low minus the two slots.
            for (int j = 0; j < 2; j++) {
                digestB += low - buffer[j];
            }
            int shifted = low + (low >>> (low32 & 0x1f));
            int rounds = 4;
            // Four passes. Each pass adds the same state-derived step to digestB before shifting
            // it into shifted.
            do {
                digestB += 382910210 - this.state;
                shifted += digestB >> 2;
            } while (--rounds > 0);
            int inner = shifted ^ 382910210 - low32;
            int cluster = digestB ^ (inner + inner) * 791;
            digestB = cluster + ((cluster >> (inner & 0x1f)) - (Integer.bitCount(cluster) ^ cluster));
            low = inner + Integer.rotateRight(382910210, digestB & 0x1f);
        }
        // The upper 32 bits hold the mixed value. The cast sign-extends it, but the shift by 32
        // discards those bits. Because & and << bind tighter than ^, the lower word is the
        // constant masked to 32 bits.
        return (long) (Integer.rotateLeft(382910210, 25) + digestB ^ low) << 32 ^ 382910210 & 0xffffffffL;
    }

    /**
     * Derives two offsets from a, b and state and adds each to the absolute value of its argument.
     * It runs Euclid's algorithm on the pair, then XORs the gcd with a mix of the registers.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ state;
        int carry = Integer.bitCount(mixed) ^ 0x16d2bf08;
        int sum = carry ^ (Integer.reverse(carry) ^ mixed);
        int diff = mixed - (0x16d2bf08 ^ mixed);
        int shl = diff >>> (state & 0x1f);
        int iterations = 4;
        // Runs four times, because the post-decrement test sees 4, 3, 2 and 1 before reaching 0.
        while (iterations-- > 0) {
            sum ^= (shl | shl) ^ shl & 0x2d ^ shl - a;
            shl += (sum | diff) ^ sum & 0x39e;
        }
        int branch = sum + (diff + diff);
        int folded = (branch | a) ^ branch & 0x22e;
        // Shifting first and then masking leaves 0 to 3. Values 2 and 3 both go to the default
        // branch.
        int lowBits = diff << (branch & 0x1f) & 3;
        switch (lowBits) {
            case 0:
                folded -= (folded ^ diff) - ((state | branch) ^ branch & 0x2c2);
                break;
            case 1:
                diff += branch + a;
                break;
            default:
                folded = folded & 0xd9 ^ (folded | folded);
                break;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. The +1
        // and an offset of 0 to 255 make both operands at least 1, so Euclid starts with a
        // non-zero divisor. Example: a = 12, b = 18 with offsets 0 and 6 give 13 and 25.
        long ga = Math.abs((long) a) + (diff & 0xff) + 1L;
        long gb = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Each pass replaces (ga, gb) with (gb, ga mod gb) until the remainder is zero, which
        // leaves the gcd in ga. For 13 and 25 the pairs run (25,13), (13,12), (12,1), (1,0), so
        // the gcd is 1.
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        long gcd = ga;
        // The int on the right is sign-extended when it is XORed with the long gcd, so a negative
        // mix sets all upper 32 bits of the result.
        return gcd ^ (diff ^ Integer.rotateLeft(folded, 11) + branch);
    }

    /**
     * Creates a new MixHasher3 on each call and XORs its mixCount(x) result with state. Everything
     * after that is local arithmetic.
     */
    public int digestInt(int x) {
        int digest = new MixHasher3().mixCount(x);
        int accumulator = state ^ digest;
        int bitCount = Integer.bitCount(accumulator);
        int step = 382909403;
        int high = bitCount ^ 0x16d2bbdb;
        int seed = accumulator + ((Integer.highestOneBit(digest) ^ high) + 382909403 * accumulator);
        int n = 4;
        // Four passes with n at 3, 2, 1 and 0. When the rotation of step equals n, step is XORed
        // with zero and stays unchanged. Otherwise its bit count and high are folded in.
        while (n-- > 0) {
            step ^= Integer.rotateRight(step, seed & 0x1f) == n ? seed ^ seed : (Integer.bitCount(step) ^ high) - (high + step);
        }
        int local = (high + (((step | digest) ^ step & 0x2a7) - Integer.rotateRight(step, digest & 0x1f)) ^ step)
                + (Integer.highestOneBit(digest) ^ seed);
        // XOR and rotation of step combine state, step and the local fold into the returned int.
        return state ^ step ^ (Integer.rotateLeft(step, 13) ^ local);
    }

    /**
     * Maps each of the first 64 characters to one printable ASCII character, so the output is
     * exactly min(length, 64) long. A null input is treated as empty and returns "".
     */
    public String encodeChars(String input) {
        int low = state;
        int high = Integer.reverse(low);
        int carry = 382909574;
        int digest = high ^ 0x16d2bc86;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(idx);
            int rounds = 1;
            // A single pass, because rounds starts at 1.
            while (rounds-- > 0) {
                int shifted = low - (low >>> (low & 0x1f));
                low = shifted + (carry * shifted + (carry - digest));
            }
            int masked = low & 0x10e ^ (low | carry);
            Integer.highestOneBit(masked);
            // carry - carry is zero, so each character only toggles carry with the reversed state,
            // and carry alternates between two values.
            carry = (carry ^ Integer.reverse(this.state)) + (carry - carry);
            int base = this.state;
            int product = masked * base - (carry + masked);
            int spread = product ^ (product + base) * 367;
            digest = ((base + masked) * 467 ^ (spread + masked) * 653) + masked;
            // The character enters the state here. Through low, it feeds the next character's
            // rounds.
            low = (digest + digest) * 349 ^ spread - c;
            // Masking to six bits gives 0 to 63, and adding 32 maps into ' ' (32) to '_' (95). For
            // example, a masked value of 33 gives 'A' (65).
            sb.append((char) (((Integer.rotateLeft(carry, 3) - digest ^ low) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts tokens built from each of the first 32 strings: the trimmed text followed by a hex
     * suffix for a value from 0 to 31. Null entries hash as 0 and give an empty text part. The
     * LinkedHashMap keeps tokens in first-seen order.
     */
    public Map<String, Integer> countHashes(String[] sources) {
        int low = state;
        int high = Integer.reverseBytes(low);
        int carry = 382909890;
        int mix = high ^ 0x16d2bdc2;
        int limit = sources == null ? 0 : Math.min(sources.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String entry = sources[i];
            int key = entry == null ? 0 : entry.hashCode();
            // Only the low five bits of the string's hash set the shift, so hashes that differ by
            // multiples of 32 shift carry alike.
            int shifted = carry << (key & 0x1f);
            mix += low * key;
            Integer.highestOneBit(key);
            // Each pass overwrites mix with a value built from the previous mix and the same
            // shifted, so the second pass depends on the first.
            for (int r = 0; r < 2; r++) {
                mix = shifted >>> (mix & 0x1f) ^ (Integer.reverse(low) ^ shifted);
            }
            low ^= mix >>> (low & 0x1f);
            carry = shifted - ((Integer.highestOneBit(this.state) ^ low) <= shifted
                    ? (low | shifted) ^ low & 0x2d1 ^ mix << (this.state & 0x1f)
                    : Integer.highestOneBit(mix) ^ mix);
            String raw = sources[i];
            // The 0x1f mask bounds the suffix to 0 to 31, written as unpadded lowercase hex, so "
            // abc " with value 26 becomes "abc1a". Different texts can meet: "a" with suffix "11"
            // and "a1" with suffix "1" both give "a11".
            String token = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(carry, 26) - mix ^ low) & 0x1f);
            // merge inserts 1 for a new token or adds 1 to an existing count, so duplicate tokens
            // are tallied.
            out.merge(token, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Uses the same token and count scheme as countHashes with a different register walk. The
     * branch at each step compares a trimmed form of low against the string's hash.
     */
    public Map<String, Integer> countStrings(String[] sources) {
        int low = state;
        int carry = Integer.reverse(low) ^ 0x16d2bc99;
        int limit = sources == null ? 0 : Math.min(sources.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String entry = sources[i];
            int key = entry == null ? 0 : entry.hashCode();
            // highestOneBit(low) ^ low clears the top set bit; 13 (binary 1101) becomes 5. A
            // negative low loses its sign bit, so the left side is never negative. Keys of zero or
            // below, including null entries, therefore always take the else branch.
            if ((Integer.highestOneBit(low) ^ low) < key) {
                int rotated = low + (this.state + 382909593 ^ Integer.rotateLeft(low, key & 0x1f));
                low = rotated ^ rotated << (this.state & 0x1f);
            } else {
                carry ^= (low | key) ^ low & 0x7d;
            }
            int mixed = carry - (carry * key - (key + 382909593));
            int spread = low + (mixed + mixed - ((low | 0x16d2bc99) ^ low & 0xe0));
            carry = mixed + (765819186 + ((this.state | 0x16d2bc99) ^ 0x91));
            low = spread + (carry + spread - (Integer.highestOneBit(382909593) ^ spread))
                    ^ (Integer.bitCount(this.state) ^ 0x16d2bc99) - (this.state + 382909593) * 701;
            String token0 = sources[i] == null ? "" : sources[i].trim();
            // The low five bits of the final mix give a suffix of one or two hex digits, from "0"
            // to "1f", appended to the trimmed text.
            String token = token0 + Integer.toHexString((Integer.rotateLeft(382909593, 7) + carry ^ low) & 0x1f);
            // compute starts a token at 1 and adds 1 each time the same token appears again.
            out.compute(token, (k, c) -> (c == null) ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order. Joining the
     * returned pieces gives that prefix back. Null or empty input returns an empty array.
     */
    public String[] splitChunks(String input) {
        int low = state;
        int high = Integer.reverse(low);
        int carry = 382910017;
        int mix = high ^ 0x16d2be41;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(idx);
            int square = carry * carry - (low + mix) * 519;
            mix -= ((mix | square) ^ mix & 0x261) + (square ^ c);
            carry -= Integer.rotateRight(mix, this.state & 0x1f) ^ mix - this.state;
            // A signed comparison of the rotated carry against mix decides between a masked update
            // of low and mix, or squaring square into low.
            if (Integer.rotateRight(carry, mix & 0x1f) <= mix) {
                int masked = (this.state | square) ^ square & 0x1a3;
                int shift = carry & 0x1f;
                low = masked - (square >> shift);
                mix -= (mix << shift) + (carry + low) * 37;
            } else {
                low = square * square;
            }
            // In wrapping int arithmetic this holds when low is non-negative and the sum does not
            // overflow. It also holds when a negative low makes the sum wrap around. Otherwise
            // carry moves instead of mix.
            if (mix + low >= mix) {
                mix ^= mix * mix;
            } else {
                carry += mix - 1;
            }
            // The character is appended before the cut test. Every chunk is therefore non-empty,
            // and a cut closes the chunk after the current character.
            sb.append(c);
            // A cut happens when bit 2 of the test value is clear.
            if (((Integer.rotateLeft(carry, 12) + mix ^ low) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing piece that no cut closed. Without this step the last characters would
        // be lost.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 16 rows by 16 columns, in row-major order, into a long. Null rows are skipped
     * without touching the registers. Longer rows contribute only their first 16 values, and extra
     * rows are ignored.
     */
    public long hashMatrix(int[][] source) {
        int low = state;
        int high = Integer.reverseBytes(low);
        int carry = 382910200;
        int mix = high ^ 0x16d2bef8;
        int rows = source == null ? 0 : Math.min(source.length, 16);
        for (int y = 0; y < rows; y++) {
            int[] line = source[y];
            if (line == null) {
                continue;
            }
            int cols = Math.min(line.length, 16);
            for (int x = 0; x < cols; x++) {
                int v = source[y][x];
                int rotated;
                // The product wraps like any int product. The first branch rebuilds mix from the
                // element, and the second only rotates low.
                if ((mix + low) * 257 != carry) {
                    mix = this.state + carry - (carry + v) * 443;
                    rotated = Integer.rotateRight(mix, low & 0x1f) ^ carry * carry;
                } else {
                    rotated = Integer.rotateLeft(low, carry & 0x1f);
                }
                int mixed = (carry + v) * 433 - (mix + rotated ^ low);
                carry = mixed ^ mixed;
                // XOR with low, then the two low bits, pick one of the cases 0 to 3.
                int branch = (Integer.highestOneBit(mixed) ^ low) & 3;
                switch (branch) {
                    case 0:
                        mixed += carry * mixed - (carry + v) * 341;
                        break;
                    case 1:
                        mixed = mixed * v ^ (this.state ^ low);
                        break;
                    case 2:
                        low ^= (this.state | low) ^ low & 0x36b;
                        break;
                    case 3:
                        low *= this.state;
                        break;
                    default:
                        low = mixed - v;
                        break;
                }
                low ^= ((mixed | low) ^ mixed & 0xed) - Integer.rotateRight(low, this.state & 0x1f);
                mix = mixed + ((this.state ^ low) - (Integer.reverse(v) ^ carry));
            }
        }
        // Packs the mixed value into the upper 32 bits and carry's unsigned bits into the lower 32
        // bits; & and << bind tighter than ^.
        return (long) (Integer.rotateLeft(carry, 15) ^ low ^ mix) << 32 ^ carry & 0xffffffffL;
    }

    /**
     * Copies each entry, in the input's iteration order, into a new LinkedHashMap. The key is
     * renamed to prefix + key + hex of a value derived from the key's hash and from registers
     * carried over from earlier entries. Null keys and values become "null" through
     * String.valueOf, a null prefix adds nothing, and a null map returns an empty map. If two
     * entries produce the same new key, the later value wins.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int low = state;
        int high = Integer.reverseBytes(low);
        int carry = 382910179;
        int mix = high ^ 0x16d2bee3;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int tHigh = carry ^ Integer.rotateLeft(mix, low & 0x1f);
            // Three passes. tHigh's update uses the pass index, so each pass differs even for
            // equal inputs.
            for (int i = 0; i < 3; i++) {
                mix ^= tHigh + low - (mix + h) * 693;
                tHigh = (tHigh + i) * 355 - (tHigh - this.state);
            }
            low ^= tHigh >> (h & 0x1f);
            int loops = 2;
            // Two passes. Each one rotates tHigh into mix or mixes low and mix into tHigh,
            // depending on the signed comparison.
            while (loops-- > 0) {
                if ((Integer.highestOneBit(mix) ^ mix) < tHigh) {
                    mix ^= Integer.rotateLeft(tHigh, low & 0x1f);
                } else {
                    tHigh ^= low * low + (mix >>> (mix & 0x1f));
                }
            }
            int folded = tHigh - (Integer.highestOneBit(this.state) ^ mix);
            carry = folded + (this.state + folded) * 739;
            // The suffix is not masked, unlike the count methods, so it is 1 to 8 lowercase hex
            // digits of the full int.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(carry, 22) ^ low ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the position of the last one whose running mix equals
     * needle. It returns -1 when none match or the array is null or empty. Each test value depends
     * on every earlier element, so reordering the array changes which index matches.
     */
    public int lastIndexOfMix(int[] haystack, int needle) {
        int mixed = state ^ needle;
        int digestC = Integer.reverseBytes(mixed) ^ 0x16d2bd1e;
        int limit = haystack == null ? 0 : Math.min(haystack.length, 32);
        int up = -1;
        for (int i = 0; i < limit; i++) {
            int mixedA = mixed ^ haystack[i];
            Integer.reverse(digestC);
            // Four rounds of multiply-and-add on the element folded with the running mix.
            for (int r = 0; r < 4; r++) {
                mixedA += (state + mixedA) * 935;
            }
            mixed = mixedA - (Integer.lowestOneBit(382909726) ^ 0x16d2bd1e);
            digestC ^= mixed >> (mixed & 0x1f);
            // Each match overwrites up, so the highest matching index within the first 32 is
            // returned.
            if ((Integer.rotateLeft(382909726, 19) + digestC ^ mixed) == needle) {
                up = i;
            }
        }
        return up;
    }

    /**
     * Returns an int array whose length is the element count capped at 32, or zero for null. Each
     * slot is taken from the registers after that step.
     */
    public int[] mixInts(int[] source) {
        int low = state;
        int high = Integer.reverse(low);
        int carry = 382909523;
        int mix = high ^ 0x16d2bc53;
        int count;
        if (source == null) {
            count = 0;
        } else {
            count = Math.min(source.length, 32);
        }
        int[] digest = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int current = source[idx];
            int seed = carry ^ low + mix;
            int product = low - low * seed;
            carry = seed + (mix * seed + Integer.rotateRight(mix, this.state & 0x1f));
            int iterations = 1;
            // A single pass, because iterations starts at 1.
            while (iterations-- > 0) {
                int t = carry - ((Integer.bitCount(mix) ^ carry) - (product >>> (carry & 0x1f)));
                carry = t ^ (product + t) * 29 + mix * t;
            }
            Integer.lowestOneBit(this.state);
            // Four rounds that fold product into carry through OR, mask and square.
            for (int r = 0; r < 4; r++) {
                carry = (carry & 0x2d ^ (carry | product)) + product * product;
            }
            int base = this.state;
            low = product + (base * product ^ mix << (base & 0x1f));
            // Parses as (rotateLeft(carry, 1) + mix) ^ low.
            digest[idx] = Integer.rotateLeft(carry, 1) + mix ^ low;
        }
        return digest;
    }

    /**
     * Produces min(64, max(0, count)) longs: count 100 gives 64 values and -5 gives an empty list.
     * count is also XORed into the seed registers, so the first 10 values for count 10 need not
     * match the first 10 for count 20.
     */
    public List<Long> generateLongs(int count) {
        int high = this.state ^ count;
        int carry = Integer.reverse(high);
        int next = 382909448;
        int seed = carry ^ 0x16d2bc08;
        List<Long> out = new ArrayList<>();
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            int low = this.state;
            int shifted = seed + (seed >>> (low & 0x1f));
            int rotated = shifted ^ (low * high ^ Integer.rotateLeft(shifted, next & 0x1f));
            seed = rotated + (rotated + next ^ high * high);
            // (seed + next) & 3 gives 0 to 3, and 3 goes to the default branch.
            int mode = seed + next & 3;
            switch (mode) {
                case 0:
                    high += this.state ^ seed;
                    break;
                case 1:
                    next ^= Integer.rotateLeft(seed, seed & 0x1f);
                    break;
                case 2:
                    next += seed ^ high;
                    break;
                default:
                    next -= (high | i) ^ high & 0x2cb;
                    break;
            }
            next ^= next * seed;
            // The upper word comes from the rotated next, seed and high. The lower word holds
            // next's 32 bits unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(next, 28) - seed ^ high) << 32 ^ next & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of source, last character first, with the caller's seed XORed
     * into state. Null is treated as empty, and then the result comes from seed and state alone.
     */
    public int hashTextSeeded(String source, int seed) {
        int high = seed ^ this.state;
        int reversed = Integer.reverseBytes(high);
        int digest = 382909411;
        int carry = reversed ^ 0x16d2bbe3;
        if (source == null) {
            source = "";
        }
        int length = Math.min(source.length(), 64);
        for (int i = 0; i < length; i++) {
            // Index length-1-i walks the capped prefix backwards, so "abc" is read as c, b, a.
            // Characters past position 64 are never read.
            char c = source.charAt(length - 1 - i);
            int low = high ^ (this.state + carry) * 77 + ((digest | c) ^ digest & 0x177);
            carry += Integer.rotateRight(low, low & 0x1f) + digest * low;
            for (int r = 0; r < 2; r++) {
                // The product wraps. Any result of 23 or below, including every negative one,
                // takes the first branch.
                if ((low + digest) * 989 <= 23) {
                    digest = low >>> (c & 0x1f);
                } else {
                    digest += (Integer.reverse(digest) ^ digest) + (this.state + carry) * 77;
                }
            }
            high = low ^ low - carry + (low - low);
            digest += carry ^ carry ^ high - digest;
            // Chooses between a carry update scaled from state and a digest update, based on
            // whether the scaled sum of high and carry equals digest.
            if ((high + carry) * 153 != digest) {
                int base = this.state;
                carry = (carry + (digest >> (base & 0x1f)) + base) * 889;
            } else {
                digest ^= (carry + digest) * 183 - (digest ^ high);
            }
        }
        return Integer.rotateLeft(digest, 1) + carry ^ high;
    }

    /**
     * Walks the first 32 values in reverse, puts each one in a bucket from 0 to 15, and stores
     * value ^ mix there. Map keys appear in the order their buckets are first used.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] source) {
        int low = state;
        int high = Integer.bitCount(low);
        int digest = 382909727;
        int mix = high ^ 0x16d2bd1f;
        int i = 0;
        int limit;
        if (source == null) {
            limit = 0;
        } else {
            limit = Math.min(source.length, 32);
        }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (; i < limit; i++) {
            // Reads from the end of the capped prefix: with 40 elements, limit is 32 and indices
            // 31 down to 0 are visited, so elements 32 to 39 are never read.
            int value = source[limit - 1 - i];
            int product = low * digest;
            mix ^= Integer.rotateLeft(mix, product & 0x1f);
            if (mix * mix != digest) {
                product ^= mix * value - (mix ^ product);
                digest -= mix + mix;
            } else {
                mix += Integer.rotateLeft(mix, mix & 0x1f);
            }
            low = product - (digest << (this.state & 0x1f));
            int rounds = 4;
            // Four passes with rounds at 4, 3, 2 and 1, each compared against an arithmetic shift
            // of digest.
            do {
                if (digest >> (low & 0x1f) != rounds) {
                    mix -= ((low | low) ^ low & 0x1f4) - (low + mix);
                } else {
                    mix ^= (mix + rounds) * 99 + (low ^ rounds);
                }
            } while (--rounds > 0);
            // Clearing the sign bit before % 16 keeps the bucket in 0 to 15. A plain % on a
            // negative int would give a negative key.
            int bucket = ((Integer.rotateLeft(digest, 13) - mix ^ low) & 0x7fffffff) % 16;
            // Stores the element XORed with mix, not the original value. computeIfAbsent creates
            // each bucket's list on its first use.
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ mix);
        }
        return out;
    }

    /**
     * Builds trimmed-text tokens with a hex suffix from 0 to 1f for each of the first 32 entries
     * and counts them in first-seen order. Null entries give an empty text part.
     */
    public Map<String, Integer> countTokens(String[] source) {
        int low = state;
        int high = Integer.bitCount(low);
        int carry = 382909379;
        int mix = high ^ 0x16d2bbc3;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String entry = source[i];
            if (entry != null) {
                entry.hashCode();
            }
            int folded = carry ^ (Integer.reverse(low) ^ carry);
            int rotated = Integer.rotateLeft(low, folded & 0x1f);
            int base = this.state;
            mix = mix * folded - (rotated + (folded + base));
            int spread = folded + (low + 1) * 875;
            carry = spread ^ (low ^ spread) - (low - mix);
            low ^= (mix | base) ^ mix & 0x14c;
            String raw = source[i];
            // The suffix comes from the low five bits of rotateLeft(carry, 12) ^ low ^ mix.
            String token = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(carry, 12) ^ low ^ mix) & 0x1f);
            out.compute(token, (k, c) -> (c == null) ? 1 : c + 1);
        }
        return out;
    }

    public long digestLongs(long[] source) {
        int low = state;
        int carry = Integer.reverse(low) ^ 0x16d2be08;
        int length = source == null ? 0 : Math.min(source.length, 32);
        for (int idx = 0; idx < length; idx++) {
            long value = source[idx];
            carry -= (carry + low) * 813;
            // XORs the long's high word into its low word before mixing, so both halves take part.
            int digest = low ^ (((int) (value ^ value >>> 32) + low) * 429 ^ carry * 382909960);
            int iterations = 2;
            // Two passes. Each one either folds digest into carry or rotates digest by 8 bits,
            // depending on a signed comparison.
            do {
                if ((Integer.reverseBytes(this.state) ^ digest) <= carry) {
                    carry = carry + digest ^ (Integer.bitCount(carry) ^ digest);
                } else {
                    digest = digest ^ digest ^ Integer.rotateLeft(digest, 8);
                }
            } while (--iterations > 0);
            low = digest + (digest ^ carry ^ (Integer.reverse(carry) ^ 0x16d2be08));
            int passes = 1;
            // A single pass, because passes starts at 1; the expression sees passes as 0.
            while (passes-- > 0) {
                low = carry >>> 8 ^ ((0x16d2be08 | passes) ^ 8) - (382909960 + carry) * 623;
            }
        }
        // The upper 32 bits come from carry and low. The lower 32 bits are the constant masked to
        // 32 bits.
        return (long) (Integer.rotateLeft(382909960, 4) - carry ^ low) << 32 ^ 382909960 & 0xffffffffL;
    }

    /**
     * Mixes one int with state through reversals, two rounds and a final rotation.
     */
    public int mixInt(int a) {
        int hh = state ^ a;
        int hc = Integer.reverseBytes(hh) ^ 0x16d2bd46;
        int hl = hh + (382909766 - state ^ (Integer.reverse(a) ^ hc));
        int hd = 0x16d2bd46 ^ (hl ^ a) - (hl + hc) * 447;
        // r is 0 and then 1, so the hc * r term adds nothing in the first pass.
        for (int r = 0; r < 2; r++) {
            hl += Integer.reverseBytes(state) ^ hc;
            hc ^= hc * r + hl * hd;
        }
        int folded = (a + hl) * 563 ^ hd;
        // Rotates the folded difference left by 7, adds hc, then XORs hl, following operator
        // precedence.
        return Integer.rotateLeft(folded - (Integer.rotateRight(hc, state & 0x1f) ^ (state ^ folded)), 7) + hc ^ hl;
    }

    /**
     * Scans up to 32 positions and keeps overwriting up on each match, so it returns the last
     * index where the computed value equals needle. It returns -1 when nothing matches or the
     * array is null or empty.
     */
    public int indexOfMix(int[] haystack, int needle) {
        int low = state ^ needle;
        int high = Integer.bitCount(low);
        int mixed = 382909921;
        int carry = high ^ 0x16d2bde1;
        int limit = haystack == null ? 0 : Math.min(haystack.length, 32);
        int up = -1;
        for (int i = 0; i < limit; i++) {
            int value = haystack[i];
            int combined = carry | low;
            low = (carry & 0x375 ^ combined) - (low & 0x9f ^ combined);
            int iterations = 4;
            // Four passes with iterations at 4, 3, 2 and 1. The counter is ORed into mixed, so
            // each pass differs.
            do {
                carry += Integer.highestOneBit(mixed) ^ mixed;
                mixed ^= (mixed | iterations) ^ mixed & 0x1a0 ^ (state + mixed) * 91;
            } while (--iterations > 0);
            carry = carry ^ (carry + mixed) * 361 ^ ((low | low) ^ low & 0xa5);
            if ((Integer.rotateLeft(mixed, 7) - carry ^ low) == needle) {
                up = i;
            }
        }
        return up;
    }

    /**
     * Produces min(64, max(0, count)) longs. count seeds high, and m counts down from c-1 to 0 and
     * feeds each step.
     */
    public List<Long> generateSequence(int count) {
        int high = state ^ count;
        int carry = Integer.reverse(high);
        int seed = 382909675;
        int low = carry ^ 0x16d2bceb;
        List<Long> out = new ArrayList<>();
        // Clamps to 0 to 64, so a negative count gives an empty list.
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            int m = c - 1 - i;
            int zero = high ^ high;
            int step = seed + (zero - (high + high));
            high ^= zero ^ ((step | m) ^ step & 0x65);
            int sum = step + high;
            low -= sum;
            int flipped = low ^ m;
            // The low two bits of low ^ m pick the case, and 3 goes to the default branch.
            switch (flipped & 3) {
                case 0:
                    low -= ((high | low) ^ high & 0x1c1) + (high ^ high);
                    break;
                case 1:
                    step -= (Integer.bitCount(low) ^ high) - (state + high);
                    break;
                case 2:
                    high = (m + step) * 567 ^ sum * 659;
                    break;
                default:
                    low += high >>> (low & 0x1f) ^ flipped;
                    break;
            }
            seed = step + ((Integer.lowestOneBit(state) ^ low) + (low ^ low));
            // The upper word is the rotated seed plus low, XORed with high. The lower word is
            // seed's 32 bits unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(seed, 21) + low ^ high) << 32 ^ seed & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |carry| + 1, which
     * is at least 1. Each output keeps its input's sign: NaN stays NaN, infinities stay infinite
     * and zero stays zero.
     */
    public double[] scaleDoubles(double[] source) {
        int low = state;
        int carry = 0x16d2bead ^ Integer.reverse(low);
        int i = 0;
        int count;
        if (source == null) {
            count = 0;
        } else {
            count = Math.min(source.length, 32);
        }
        double[] out = new double[count];
        for (; i < count; i++) {
            // Casting the 64-bit pattern to int keeps its low 32 bits. For 1.0
            // (0x3FF0000000000000) those bits are all zero, so shift is 0.
            int bits = (int) Double.doubleToLongBits(source[i]);
            int shift = bits & 0x1f;
            int shifted = carry >> shift;
            low += low;
            int mixed;
            if ((shifted + low) * 719 == bits) {
                mixed = shifted ^ Integer.rotateRight(shifted, shift);
                low ^= Integer.bitCount(carry);
            } else {
                mixed = shifted ^ Integer.reverseBytes(bits);
            }
            int spread = carry + (low >>> (low & 0x1f) ^ mixed + mixed);
            carry = spread + low * spread;
            // (carry - mixed) & 3 selects the case: 0 and 1 have their own branches, and 2 and 3
            // go to the default.
            switch (carry - mixed & 3) {
                case 0:
                    carry ^= Integer.bitCount(bits);
                    break;
                case 1:
                    carry ^= ((carry | mixed) ^ carry & 0x3b0) + (mixed << (this.state & 0x1f));
                    break;
                default:
                    mixed ^= Integer.rotateRight(low, shift) + (low << (this.state & 0x1f));
                    break;
            }
            int folded = mixed + (mixed * mixed ^ (Integer.reverse(low) ^ mixed));
            // Masking to seven bits plus 1.0 gives a multiplier from 1 to 128. Taking abs of the
            // double avoids the int overflow of Math.abs(Integer.MIN_VALUE), so that case divides
            // by 2147483649.0.
            out[i] = source[i] * (((Integer.rotateLeft(folded, 16) - carry ^ low) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Renames keys like prefixKeys, using a different register walk. It keeps the input order,
     * turns null keys and values into "null", returns an empty map for null input, and lets the
     * later entry win when new keys collide.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int low = state;
        int high = Integer.reverseBytes(low);
        int carry = 382909906;
        int mix = high ^ 0x16d2bdd2;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int cooked = carry - low - (low - mix);
            mix = (mix | h) ^ mix & 0x226 ^ carry - cooked;
            int sum = mix + cooked;
            carry = carry + h - sum * 839 ^ carry;
            // carry - carry is zero, so this branch runs only when carry itself is 0.
            if (carry - carry == carry) {
                carry -= mix - h + (mix ^ carry);
                mix -= Integer.rotateLeft(carry, carry & 0x1f) - sum * 829;
            } else {
                cooked ^= mix + mix ^ h + cooked;
            }
            low = this.state + mix ^ cooked;
            // The unmasked int gives a lowercase hex suffix of 1 to 8 digits.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(carry, 14) + mix ^ low), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows into a long, reading each row right to left across its first 16 columns.
     * Null rows are skipped.
     */
    public long digestMatrix(int[][] source) {
        int low = state;
        int carry = Integer.reverse(low) ^ 0x16d2be80;
        int rows = source == null ? 0 : Math.min(source.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = source[row];
            if (line == null) {
                continue;
            }
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                // cols-1-col reverses within the capped width. A 20-wide row visits indices 15
                // down to 0, never 16 to 19.
                int v = source[row][cols - 1 - col];
                // low is rebuilt from the value alone for each element, so only carry carries
                // history from one element to the next.
                low = (382910080 + v) * 947;
                int mixed = carry ^ ((carry | low) ^ carry & 0x35b ^ carry * low);
                carry = mixed + ((382910080 + mixed) * 577 ^ ((mixed | mixed) ^ mixed & 0x19d));
                // Two passes. Each one adjusts low against the value or against state, depending
                // on a signed comparison of carry squared.
                for (int repeats = 0; repeats < 2; repeats++) {
                    if (carry * carry >= low) {
                        low -= 0x16d2be80 ^ v;
                    } else {
                        low ^= this.state * low - Integer.rotateRight(382910080, carry & 0x1f);
                    }
                }
            }
        }
        // The upper 32 bits come from carry and low. The lower 32 bits are the constant masked to
        // 32 bits.
        return (long) (Integer.rotateLeft(382910080, 2) - carry ^ low) << 32 ^ 382910080 & 0xffffffffL;
    }

    /**
     * Folds up to 64 characters, last first, with seed ^ state. Null is treated as empty.
     */
    public int foldChars(String source, int seed) {
        int mixed = seed ^ state;
        int bitCount = Integer.bitCount(mixed);
        int acc = 382909654;
        int carry = bitCount ^ 0x16d2bcd6;
        if (source == null) {
            source = "";
        }
        int length = Math.min(source.length(), 64);
        for (int i = 0; i < length; i++) {
            // Reads the capped prefix backwards and XORs each character with carry.
            int value = source.charAt(length - 1 - i) ^ carry;
            Integer.rotateLeft(acc, acc & 0x1f);
            // Three passes. value ^ value is zero, so each pass subtracts highestOneBit(acc) ^ acc
            // from value.
            for (int r = 0; r < 3; r++) {
                value -= Integer.highestOneBit(acc) ^ acc ^ (value ^ value);
            }
            mixed = value + (value ^ acc);
            // (acc & 0xe2) ^ acc clears the bits of 0xe2 in acc; 0xff, for example, becomes 0x1d.
            acc = acc & 0xe2 ^ (acc | acc);
        }
        return Integer.rotateLeft(acc, 11) ^ mixed ^ carry;
    }

    /**
     * Like gcdMix: derives low-byte offsets from a mixed register chain, runs Euclid on |a| and
     * |b| plus those offsets, and XORs the gcd with the mixed values.
     */
    public long gcdFold(int a, int b) {
        int mixed = a ^ b ^ state;
        int carry = Integer.reverseBytes(mixed) ^ 0x16d2bbb8;
        int iterations = 4;
        // Four passes, each subtracting bit-count mixes from carry and mixed.
        while (iterations-- > 0) {
            carry -= Integer.bitCount(carry) ^ carry;
            mixed -= Integer.lowestOneBit(382909368) ^ mixed;
        }
        int folded = mixed ^ Integer.bitCount(mixed) ^ Integer.rotateLeft(382909368, 24);
        int rotated = folded - (Integer.lowestOneBit(382909368) ^ 0x16d2bbb8 ^ Integer.rotateLeft(carry, folded & 0x1f));
        int product = carry + (rotated * carry + ((carry | rotated) ^ carry & 0x3f));
        int fixed = 0x16d2bbb8 ^ product - product;
        int spread = rotated ^ product * product;
        // Widening before abs keeps Integer.MIN_VALUE positive, and the +1 keeps both operands at
        // least 1. For a = -7 with offset 3, ga starts at 7 + 3 + 1 = 11.
        long ga = Math.abs((long) a) + (spread & 0xff) + 1L;
        long gb = Math.abs((long) b) + (fixed & 0xff) + 1L;
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        // The int on the right is sign-extended when it is XORed into the long gcd.
        return ga ^ (spread ^ Integer.rotateLeft(fixed, 20) ^ product);
    }

    /**
     * Computes one mixed value for each of the first 32 elements, then sorts those values.
     * Positions in the result therefore no longer match input positions.
     */
    public int[] mixSorted(int[] source, boolean descending) {
        int low = state;
        int high = Integer.reverseBytes(low);
        int carry = 382909613;
        int mix = high ^ 0x16d2bcad;
        int count;
        if (source == null) {
            count = 0;
        } else {
            count = Math.min(source.length, 32);
        }
        int[] digest = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int current = source[idx];
            low ^= (carry | mix) ^ carry & 0x103;
            int rotated = mix ^ Integer.rotateLeft(mix, mix & 0x1f) - (current + mix) * 997;
            mix = rotated + (rotated - rotated);
            carry -= (mix + carry) * 875 - (Integer.reverseBytes(mix) ^ mix);
            int mode = ((low | low) ^ low & 0x1d6) & 3;
            switch (mode) {
                case 0:
                    carry += (mix | low) ^ mix & 0xc9;
                    break;
                case 1:
                    mix ^= carry >> (mix & 0x1f);
                    break;
                case 2:
                    mix -= this.state + carry + (low - low);
                    break;
                case 3:
                    carry += carry - this.state ^ mix << (low & 0x1f);
                    break;
                default:
                    mix -= (carry + carry) * 231;
                    break;
            }
            // Parses as (rotateLeft(carry, 20) + mix) ^ low.
            digest[idx] = Integer.rotateLeft(carry, 20) + mix ^ low;
        }
        // insertion sort; descending when requested
        for (int idx = 1; idx < count; idx++) {
            int key = digest[idx];
            int pos;
            // Strict comparisons stop at equal keys, so equal values keep their order. In
            // descending mode smaller values move right. In ascending mode [3,1,2] becomes [1,3,2]
            // and then [1,2,3].
            for (pos = idx - 1; pos >= 0 && (descending ? digest[pos] < key : digest[pos] > key); pos--) {
                digest[pos + 1] = digest[pos];
            }
            // pos ends one slot left of the insertion point, so pos + 1 is the right place, and it
            // is 0 when key is the new extreme.
            digest[pos + 1] = key;
        }
        return digest;
    }

    /**
     * Folds up to 64 characters, last first, with seed ^ state and returns a rotated XOR of the
     * three registers. Null is treated as empty.
     */
    public int scrambleChars(String source, int seed) {
        int mixed = seed ^ state;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 382910273;
        int carry = reversed ^ 0x16d2bf41;
        if (source == null) {
            source = "";
        }
        int length = Math.min(source.length(), 64);
        for (int i = 0; i < length; i++) {
            // The low five bits of each character pick the rotation; 'a' (97) rotates by 1.
            acc -= Integer.rotateRight(mixed, source.charAt(length - 1 - i) & 0x1f);
            for (int r = 0; r < 3; r++) {
                // Three passes. The product wraps before the signed comparison against carry.
                if ((state + mixed) * 99 > carry) {
                    mixed += (mixed | carry) ^ mixed & 0x2e6 ^ (Integer.highestOneBit(mixed) ^ acc);
                } else {
                    acc += Integer.highestOneBit(mixed) ^ carry;
                }
            }
            carry += acc * acc;
            mixed = ((mixed | acc) ^ acc & 0x300) + state * carry;
        }
        return Integer.rotateLeft(acc, 7) ^ mixed ^ carry;
    }

    /**
     * Reads the first 64 characters from the end of that prefix and cuts them into pieces. Each
     * piece holds its characters in reverse, and joining the pieces gives the reversed prefix, for
     * example "abc" might come back as ["cb", "a"].
     */
    public String[] splitChunksReversed(String input) {
        int low = state;
        int high = Integer.reverseBytes(low);
        int carry = 382909417;
        int mix = high ^ 0x16d2bbe9;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(limit - 1 - idx);
            carry -= Integer.rotateLeft(mix, low & 0x1f);
            // The two low bits of the rotated low pick a case; values 2 and 3 go to the default
            // branch.
            int mode = Integer.rotateRight(low, carry & 0x1f) & 3;
            switch (mode) {
                case 0:
                    mix -= carry ^ c;
                    break;
                case 1:
                    carry ^= carry - this.state ^ mix - this.state;
                    break;
                default:
                    low -= carry ^ c ^ carry - mix;
                    break;
            }
            mix -= carry ^ low ^ mix + low;
            low ^= (low << (this.state & 0x1f)) - ((low | c) ^ low & 0x35d);
            int rounds = 2;
            // Two passes. rounds is 1 and then 0 inside the body, and it is compared with mix -
            // carry.
            while (rounds-- > 0) {
                if (mix - carry >= rounds) {
                    mix -= Integer.rotateLeft(carry, this.state & 0x1f);
                } else {
                    mix += Integer.rotateRight(mix, low & 0x1f);
                }
            }
            sb.append(c);
            // & 5 tests bits 0 and 2, and a cut needs both of them clear.
            if (((Integer.rotateLeft(carry, 17) - mix ^ low) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the last piece that no cut closed.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Spreads the first 64 positions over three counters. Each position adds 1 to 4 to one slot,
     * so the counts sum to between limit and 4 * limit. Null or empty input gives {0, 0, 0}.
     */
    public int[] countCharBuckets(String input) {
        int low = state;
        int high = Integer.bitCount(low);
        int carry = 382909749;
        int mix = high ^ 0x16d2bd35;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[3];
        for (int idx = 0; idx < limit; idx++) {
            input.charAt(limit - 1 - idx);
            // Two passes. Each one grows carry or low depending on a signed comparison of carry ^
            // state with 19.
            for (int r = 0; r < 2; r++) {
                if ((carry ^ this.state) <= 19) {
                    carry += low + carry;
                } else {
                    low += mix - r - (mix >> (this.state & 0x1f));
                }
            }
            int folded = low - (mix ^ mix);
            mix ^= (folded + mix) * 27 + (carry + mix) * 15;
            int base = this.state;
            carry ^= carry << (base & 0x1f);
            low = folded + folded + (carry - base);
            // (x & 0x7fffffff) % 3 picks a slot from 0 to 2, and (mix & 3) + 1 adds a weight from
            // 1 to 4.
            counts[((Integer.rotateLeft(carry, 17) + mix ^ low) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes each of the first 32 elements, using its reversed bytes, into one value, then
     * insertion-sorts the values in the requested direction.
     */
    public int[] spreadSorted(int[] source, boolean descending) {
        int low = state;
        int high = Integer.reverseBytes(low);
        int carry = 382909836;
        int mix = high ^ 0x16d2bd8c;
        int count;
        if (source == null) {
            count = 0;
        } else {
            count = Math.min(source.length, 32);
        }
        int[] digest = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int current = source[idx];
            Integer.highestOneBit(low);
            for (int r = 0; r < 3; r++) {
                carry += (carry | mix) ^ carry & 0x22;
            }
            carry ^= low - this.state;
            mix = mix - (low - carry) ^ ((low | carry) ^ low & 0x28d) - Integer.rotateRight(low, low & 0x1f);
            int rounds = 3;
            // Three passes, each folding the reversed bytes of the element into low.
            while (rounds-- > 0) {
                int t = low - (Integer.reverseBytes(current) ^ mix);
                low = t - t * carry;
            }
            digest[idx] = Integer.rotateLeft(carry, 24) + mix ^ low;
        }
        // insertion sort; descending when requested
        for (int idx = 1; idx < count; idx++) {
            int key = digest[idx];
            int pos;
            // Same stable insertion sort as mixSorted: strict comparison keeps equal values in
            // order, and descending moves smaller values right.
            for (pos = idx - 1; pos >= 0 && (descending ? digest[pos] < key : digest[pos] > key); pos--) {
                digest[pos + 1] = digest[pos];
            }
            digest[pos + 1] = key;
        }
        return digest;
    }

    /**
     * Mixes one int with state through three accumulator rounds and one case chosen from diff.
     */
    public int scrambleInt(int value) {
        int mixed = this.state ^ value;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 382909841;
        int carry = reversed ^ 0x16d2bd91;
        // Three passes, each adding a carry rotation and acc + mixed into acc.
        for (int r = 0; r < 3; r++) {
            acc ^= Integer.rotateLeft(carry, carry & 0x1f) + (acc + mixed);
        }
        int shifted = carry ^ acc << (this.state & 0x1f);
        int diff = mixed - (shifted ^ shifted);
        int masked = shifted - ((diff | acc) ^ diff & 0x2ae);
        int combined = (value | masked) ^ masked & 0x14a ^ Integer.rotateLeft(diff, value & 0x1f) ^ masked;
        switch (diff + diff & 3) {
            case 0:
                combined -= (this.state + combined) * 867;
                break;
            case 1:
                diff += acc * this.state - (diff - this.state);
                break;
            case 2:
                diff += acc ^ acc;
                break;
            default:
                acc -= combined;
                break;
        }
        // Parses as diff ^ (rotateLeft(acc, 8) + combined).
        return diff ^ Integer.rotateLeft(acc, 8) + combined;
    }

    /**
     * Mixes one int with state in a single round, then folds it with rotations and shifts that
     * depend on the value's low five bits.
     */
    public int foldInt(int value) {
        int mixed = state ^ value;
        int carry = Integer.reverseBytes(mixed) ^ 0x16d2be25;
        int acc = 382909989 - ((carry | mixed) ^ carry & 0x390 ^ (0x16d2be25 ^ mixed));
        int rounds = 1;
        while (rounds-- > 0) {
            int sum = mixed + (acc + mixed);
            mixed = sum + (Integer.rotateRight(carry, sum & 0x1f) - ((acc | acc) ^ acc & 0x1bf));
        }
        // Values that differ by a multiple of 32 share this shift.
        int shift = value & 0x1f;
        int rotated = carry ^ carry + value ^ Integer.rotateLeft(mixed, shift);
        int product = acc - value ^ rotated * mixed ^ rotated;
        // >> is arithmetic, so a negative product keeps its sign bits as it shifts.
        int folded = (product >> shift) - (mixed ^ Integer.reverse(product));
        return product ^ (Integer.rotateLeft(acc, 23) ^ folded);
    }

    /**
     * Returns an int array whose length is the element count capped at 32, or zero for null. Each
     * slot is taken from the registers after that step.
     */
    public int[] churnInts(int[] source) {
        int low = state;
        int high = Integer.reverse(low);
        int carry = 382910183;
        int mix = high ^ 0x16d2bee7;
        int count;
        if (source == null) {
            count = 0;
        } else {
            count = Math.min(source.length, 32);
        }
        int[] digest = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int current = source[idx];
            carry ^= mix + low - (low ^ carry);
            int spread = mix ^ low - this.state + (carry + low);
            int rounds = 4;
            // Four passes with rounds at 4, 3, 2 and 1. Each pass either subtracts a spread mix
            // from carry or grows spread by twice (spread + rounds).
            do {
                if (((carry | low) ^ carry & 0x2d) > low) {
                    carry -= (spread + spread) * 193 ^ Integer.rotateLeft(low, spread & 0x1f);
                } else {
                    int t = spread + rounds;
                    spread += t + t;
                }
            } while (--rounds > 0);
            // Four rounds folding spread, with its top bit cleared, into carry.
            for (int r = 0; r < 4; r++) {
                carry += (Integer.highestOneBit(spread) ^ spread) - (low + carry);
            }
            mix = this.state * carry;
            // Parses as (rotateLeft(carry, 14) - mix) ^ low.
            digest[idx] = Integer.rotateLeft(carry, 14) - mix ^ low;
        }
        return digest;
    }

    /**
     * Folds up to 16 rows by 16 columns into a long, reading each row right to left across its
     * first 16 columns. Null rows are skipped.
     */
    public long foldMatrix(int[][] source) {
        int low = state;
        int high = Integer.reverseBytes(low);
        int carry = 382909857;
        int mix = high ^ 0x16d2bda1;
        int rows = source == null ? 0 : Math.min(source.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = source[row];
            if (line == null) {
                continue;
            }
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                // cols-1-col reverses within the capped width, so a 20-wide row visits indices 15
                // down to 0.
                int v = source[row][cols - 1 - col];
                int spread = carry + (carry * mix - (mix - mix));
                int shift = v & 0x1f;
                // >>> fills with zeros and >> keeps the sign, so spread's shift acts as unsigned
                // and low's as signed.
                low += (spread >>> shift) - (low >> (mix & 0x1f));
                mix += low >>> shift;
                int base = this.state;
                int next;
                // A left shift of mix compared with low picks between adding a state-scaled term
                // to low and a plain update of next.
                if (mix << (base & 0x1f) != low) {
                    next = spread + mix * spread;
                    low += (base + mix) * 637 + (next + next);
                } else {
                    next = spread - (spread + mix) * 395;
                }
                carry = next ^ low >> (next & 0x1f);
            }
        }
        // The upper word is (rotateLeft(carry, 31) + mix) ^ low. The lower word is carry's 32 bits
        // unsigned.
        return (long) (Integer.rotateLeft(carry, 31) + mix ^ low) << 32 ^ carry & 0xffffffffL;
    }
}
