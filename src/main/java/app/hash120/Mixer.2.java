package app.hash120;

import app.hash24.MixEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method reads the public seed field, so changing seed changes every result. A null input is
 * treated as empty. Arrays are cut to their first 32 elements, strings to their first 64 chars,
 * and matrices to 16 rows of 16 cells; anything past those limits never affects the output.
 */
public final class Mixer {
    public final long salt = 377606061L;
    /**
     * Many methods read this field several times per call, so a write from another thread during a
     * call can mix old and new values within one result.
     */
    public int seed = 614291;

    public int[] mixToBuckets(int[] x) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 377606298;
        int acc = reverse ^ 0x1681d09a;

        // Output length is min(length, 32); a null input yields an empty array, not null.
        int count = (x == null) ? 0 : Math.min(x.length, 32);
        int[] out = new int[count];

        for (int index = 0; index < count; index++) {
            int v = x[index];

            int round = 4;
            do {
                if (state - state != round) {
                    mix = acc - mix;
                } else {
                    state += Integer.reverse(mix) ^ acc;
                }
            } while (--round > 0);
            int blend = acc + Integer.rotateRight(state, v & 0x1f);
            int spread = mix - (blend ^ state);
            acc = (state >>> (blend & 0x1f)) - (state + state) * 981;
            state ^= (spread + state) * 267;

            if ((spread + v) * 621 >= acc) {
                // & binds tighter than ^, so the first term is (spread & 0x2a9), not spread &
                // (0x2a9 ^ ...).
                int folded = spread & 0x2a9 ^ (spread | spread) ^ Integer.rotateLeft(state, spread & 0x1f);
                spread = folded ^ (v ^ state ^ folded - v);
            } else {
                state ^= acc >>> (seed & 0x1f);
            }
            mix = spread + ((spread | acc) ^ spread & 0xcb);
            // Additive operators bind tighter than ^, so this is (rotateLeft(mix, 10) - acc) ^
            // state. Adding parentheses in another place changes every output.
            out[index] = Integer.rotateLeft(mix, 10) - acc ^ state;
        }
        return out;
    }

    public byte[] mixBytesKeyed(byte[] b, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int mix = 377606308;
        int acc = reverse ^ 0x1681d0a4;

        // At most 32 bytes are mixed; a null array yields an empty one.
        int count = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[count];

        for (int index = 0; index < count; index++) {
            // b[index] is a signed byte and is sign-extended before the xor. For example, byte
            // 0x80 becomes 0xFFFFFF80 and flips the top 24 bits of acc, while bytes below 0x80
            // touch only the low 7 bits.
            int blend = acc ^ b[index];
            mix = state + state - mix * blend;
            // The shift binds tighter than <, so the test is (state >> (blend & 0x1f)) < mix. Its
            // result picks which value is xored into blend.
            acc = (blend ^ (state >> (blend & 0x1f) < mix ? state + blend : (mix | state) ^ mix & 0x22e))
                    + ((state | state) ^ state & 0x1c5);
            // The cast keeps only the low 8 bits of the mixed int, so out has exactly as many
            // bytes as were read, at most 32.
            out[index] = (byte) (Integer.rotateLeft(mix, 6) ^ state ^ acc);
        }
        return out;
    }

    public String mixString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606786;
        int acc = reverseBytes ^ 0x1681d282;

        String str = (s == null) ? "" : s;
        // Strings longer than 64 chars are cut. A surrogate pair counts as two chars here.
        int length = Math.min(str.length(), 64);

        // Exactly one char is appended per input char read, so the output length equals
        // min(length, 64).
        StringBuilder sb = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char c = str.charAt(index);

            Integer.rotateLeft(state, c & 0x1f);
            for (int round = 0; round < 3; round++) {
                state = (state + state) * 83 + (acc ^ state);
            }
            acc += Integer.rotateLeft(state, acc & 0x1f);
            int blend = ((mix | state) ^ state & 0x36d) - ((state | c) ^ state & 0x273);
            state -= acc - c ^ (blend + blend) * 723;
            mix = blend * c;
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(mix, 20) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int[] bucketChars(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606638;
        int acc = reverseBytes ^ 0x1681d1ee;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        // Fourteen buckets, indexed through the masked remainder below.
        int[] buckets = new int[14];

        for (int index = 0; index < length; index++) {
            char c = str.charAt(index);

            for (int round = 0; round < 4; round++) {
                mix ^= mix + mix <= mix ? (acc ^ state) - ((state | c) ^ state & 0x24e) : (seed ^ mix) + (acc ^ state);
            }

            int blend = mix - (mix >> (acc & 0x1f) ^ mix + mix) + (state >>> (c & 0x1f));
            acc -= blend - blend ^ (seed ^ state);
            mix = blend ^ acc << (acc & 0x1f);

            if ((acc + state) * 33 == 9) {
                mix = acc - mix - (acc - state);
                acc ^= mix ^ mix;
            } else {
                state -= state - acc;
            }

            // The mask clears the sign bit so the remainder stays in 0..13. Without it, for
            // example, -3 % 14 is -3 and the index would fail, while -3 & 0x7FFFFFFF gives
            // 2147483645, which maps to 13. Each char adds 1..4, so the bucket total lies between
            // length and 4 * length.
            buckets[((Integer.rotateLeft(mix, 31) + acc ^ state) & 0x7FFFFFFF) % 14] += (acc & 3) + 1;
        }
        return buckets;
    }

    public int[] bucketStringCounts(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606579;
        int acc = reverseBytes ^ 0x1681d1b3;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        // Eight buckets; each char read adds 1..4 to exactly one of them.
        int[] buckets = new int[8];

        for (int index = 0; index < length; index++) {
            str.charAt(index);
            int blend = acc ^ (state ^ state);
            state += blend - blend - Integer.rotateLeft(blend, state & 0x1f);
            Integer.reverse(state);

            for (int round = 0; round < 2; round++) {
                mix ^= (state | mix) ^ state & 0x19d;
            }

            int product = blend * mix ^ state * mix;
            int spread = product ^ (Integer.lowestOneBit(mix) ^ product) - (product + product) * 763;
            acc = spread - ((spread | mix) ^ spread & 0x2ad);

            buckets[((Integer.rotateLeft(mix, 5) + acc ^ state) & 0x7FFFFFFF) % 8] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * The parameter shadows the field, so this.seed is the field and seed is the caller's value.
     * Chars are read from the last one back.
     */
    public int hashStringSeeded(String s, int seed) {
        int state = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606507;
        int acc = reverseBytes ^ 0x1681d16b;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        for (int index = 0; index < length; index++) {
            char c = str.charAt(length - 1 - index);

            if (Integer.rotateRight(mix, mix & 0x1f) < state) {
                int doubled = acc + acc;
                state += doubled - doubled;
            } else {
                mix += mix ^ state;
            }

            state = (state ^ (Integer.bitCount(this.seed) ^ acc)) - (c + mix);

            for (int round = 0; round < 4; round++) {
                if (((mix | mix) ^ mix & 0xf7) != state) {
                    mix = (acc | state) ^ acc & 0x357;
                } else {
                    state += state - mix + Integer.rotateLeft(mix, mix & 0x1f);
                }
            }

            mix ^= acc;
        }

        return Integer.rotateLeft(mix, 23) ^ state ^ acc;
    }

    /**
     * Walks the string from the end, so the parts hold reversed text, and joining them gives the
     * first 64 chars reversed. A part closes whenever bit 2 of the mixed value is 0.
     */
    public String[] splitString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606584;
        int acc = reverseBytes ^ 0x1681d1b8;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char c = str.charAt(length - 1 - index);

            int blend = mix - (acc + c + (mix ^ state));

            for (int round = 0; round < 4; round++) {
                state += Integer.rotateLeft(blend, blend & 0x1f) < round
                        ? (Integer.reverseBytes(c) ^ state) + (state - acc)
                        : blend * state;
            }

            acc = acc - (((blend | c) ^ blend & 0x245) - (Integer.highestOneBit(blend) ^ state)) + (state >>> (state & 0x1f));
            mix = (blend - ((state | blend) ^ state & 0x236) | state) ^ state & 0x3c3;
            int selector = (mix ^ c) & 3;
            int step;
            if (selector != 0) {
                int delta;
                if (selector != 1) {
                    if (selector != 2) {
                        step = (acc + acc) * 307;
                        mix -= step;
                    } else {
                        delta = acc - acc;
                        acc += delta;
                    }
                } else {
                    delta = state * c;
                    acc += delta;
                }
            } else {
                step = acc * c ^ ((acc | state) ^ acc & 0x10);
                mix -= step;
            }

            // The char is appended before the split test, so no part is ever empty.
            chunk.append((char) c);

            if (((Integer.rotateLeft(mix, 7) + acc ^ state) & 4) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // The last part holds whatever remains after the final split. An empty or null input
        // yields an empty array.
        if (chunk.length() > 0) parts.add(chunk.toString());
        return parts.toArray(new String[0]);
    }

    public int[] bucketCharCounts(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 377606626;
        int acc = reverse ^ 0x1681d1e2;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        int[] buckets = new int[14];

        for (int index = 0; index < length; index++) {
            char c = str.charAt(length - 1 - index);
            // Multiplication binds tighter than &, so this is ((state + state) * 895) & 3, a value
            // in 0..3.
            int selector = (state + state) * 895 & 3;
            int step;
            if (selector != 0) {
                if (selector != 1) {
                    acc -= (acc + c) * 333;
                } else {
                    step = acc << (c & 0x1f);
                    state -= step;
                }
            } else {
                step = mix - state ^ (acc + state) * 987;
                state -= step;
            }

            int blend = acc + (Integer.rotateLeft(state, mix & 0x1f) - (acc + mix) * 405);
            int spread = blend + ((mix ^ mix) - ((state | blend) ^ state & 0x1ca));
            mix ^= (mix | c) ^ mix & 0x1c3;
            if (spread - mix >= spread) {
                int shift = c & 0x1f;
                acc = Integer.rotateLeft(spread, shift) ^ mix >> shift;
                state = state - c - (Integer.reverseBytes(seed) ^ acc);
            } else {
                int shift = spread & 0x1f;
                acc = spread >> shift ^ Integer.rotateRight(state, shift);
            }

            buckets[((Integer.rotateLeft(mix, 4) + acc ^ state) & 0x7FFFFFFF) % 14] += (acc & 3) + 1;
        }
        return buckets;
    }

    public int mixSingle(int x) {
        int state = seed ^ x;
        int acc = Integer.bitCount(state) ^ 0x1681d1ee;
        int blend = state + (0x1681d1ee ^ state);
        int round = 2;

        do {
            int step = acc ^ (acc + seed) * 345 + ((seed | 0x1681d1ee) ^ 0x68);
            acc = step ^ Integer.rotateLeft(step, blend & 0x1f);
        } while (--round > 0);

        int shifted = acc << (x & 0x1f);
        int spread = blend + shifted - shifted * blend;
        int[] offsets = new int[2];
        int folded = blend ^ seed;
        offsets[0] = folded * folded;
        offsets[1] = x + folded;
        for (int index = 0; index < 2; index++) {
            acc ^= spread + acc - Integer.rotateLeft(spread, offsets[index] & 0x1f);
        }

        return Integer.rotateLeft(folded - seed, 23) ^ folded ^ acc;
    }

    /**
     * Returns the gcd of two adjusted operands, xored with mix-derived bits. The result is not the
     * plain gcd of a and b.
     */
    public long combineGcd(int a, int b) {
        int state = a ^ b ^ seed;
        int reverse = Integer.reverse(state);
        int mix = 377606125;
        int acc = (reverse ^ 0x1681cfed) - a;

        // This parses as (state >> 13) & 3 and picks one of three branches from bits 13 and 14 of
        // state. Selectors 2 and 3 share a branch.
        int selector = state >> 13 & 3;
        if (selector != 0) {
            if (selector != 1) {
                mix = 377606125 - (state + acc ^ 377606125 - state);
            } else {
                state = 377606125 - state;
            }
        } else {
            acc += state * 377606125 ^ (Integer.highestOneBit(377606125) ^ state);
        }

        Integer.rotateLeft(acc, seed & 0x1f);
        int blend = (state + a) * 587 - (mix >>> (mix & 0x1f));
        int low = mix + (blend ^ blend);
        int high = Integer.rotateLeft(state, seed & 0x1f) ^ low - blend;

        if (high * high >= blend) {
            int shift = high & 0x1f;
            low += low >> shift;
            high += low >>> shift;
        } else {
            blend ^= (high + blend) * 481;
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1
        // and the 0..255 offset keep both operands at least 1, so the loop below never divides by
        // zero. Example: a=12, b=18, offsets 3 and 5 give 16 and 24, whose gcd is 8.
        long x = Math.abs((long) a) + (high & 0xff) + 1L;
        long y = Math.abs((long) b) + (low & 0xff) + 1L;

        // Euclid's algorithm
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int expression is sign-extended to long before the xor, so a negative value sets all
        // upper 32 bits of the result. + binds tighter than ^, so this is high ^ (rotateLeft(low,
        // 24) + blend).
        return x ^ (high ^ Integer.rotateLeft(low, 24) + blend);
    }

    /**
     * Every element is visited, so this returns the last matching index, not the first, or -1 when
     * nothing matches or the array is null or empty.
     */
    public int indexOfMatch(int[] x, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int mix = 377606678;
        int acc = bitCount ^ 0x1681d216;

        int count = x == null ? 0 : Math.min(x.length, 32);
        int found = -1;

        for (int index = 0; index < count; index++) {
            int v = x[index];
            int blend = state - acc * v;
            int next;
            if ((Integer.reverseBytes(acc) ^ acc) != acc) {
                next = mix - blend * mix;
            } else {
                next = mix + (mix << (acc & 0x1f));
            }
            // acc ^ (acc ^ next) equals next, so this assigns next to acc.
            acc ^= acc ^ next;
            mix = next * next;
            state = blend - (mix >>> (v & 0x1f));
            if ((Integer.rotateLeft(mix, 26) + acc ^ state) == target) found = index;
        }
        return found;
    }

    /**
     * Each key is the trimmed string plus one lowercase hex suffix for a value from 0 to 31, for
     * example 5 gives "5" and 26 gives "1a". Null counts as "". Insertion order is kept, and the
     * counts sum to the number of elements read.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 377606922;
        int acc = reverse ^ 0x1681d30a;

        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int index = 0; index < count; index++) {
            String s = arr[index];
            int hash = (s == null) ? 0 : s.hashCode();

            int blend = mix ^ (mix + hash) * 81;

            for (int round = 2; round >= 0; round--) {
                if ((state ^ blend) != blend) {
                    acc -= seed ^ acc;
                } else {
                    acc ^= state ^ round;
                }
            }

            mix = (seed ^ blend) - (blend + blend) * 307;
            if (((mix | state) ^ mix & 0x68) <= hash) {
                mix += Integer.highestOneBit(hash) ^ state ^ ((hash | mix) ^ mix & 0x1be);
                acc -= seed * state;
            } else {
                acc += Integer.reverse(hash) ^ state;
            }
            state -= ((mix | acc) ^ mix & 0x4e) - Integer.rotateLeft(state, state & 0x1f);

            // The suffix depends on the running mix state, so the same string at two positions can
            // get different keys and be counted apart.
            String key = ((s == null) ? "" : s.trim()) +
                    Integer.toHexString((Integer.rotateLeft(mix, 10) ^ state ^ acc) & 0x1F);

            Integer prev = map.get(key);
            map.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * The parameter shadows the field; both are xored into the starting state.
     */
    public int hashString(String s, int seed) {
        int state = seed ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377606263;
        int acc = bitCount ^ 0x1681d077;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        for (int index = 0; index < length; index++) {
            char c = str.charAt(index);

            int blend = state & 0x211 ^ (state | state) ^ acc;
            int shift = c & 0x1f;
            int rotateRight = Integer.rotateRight(mix, shift);

            // This parses as (c + rotateRight) & 3, a branch selector in 0..3.
            int selector = c + rotateRight & 3;
            if (selector != 0) {
                if (selector != 1) {
                    blend += Integer.rotateLeft(blend, rotateRight & 0x1f);
                } else {
                    mix -= (this.seed | mix) ^ mix & 0x1dd;
                }
            } else {
                mix = rotateRight << shift ^ mix;
            }

            state = ((rotateRight | rotateRight) ^ rotateRight & 0x313) + (blend >> (this.seed & 0x1f)) + rotateRight;
            acc = blend - Integer.rotateRight(state, mix & 0x1f);
        }
        return Integer.rotateLeft(mix, 23) - acc ^ state;
    }

    public long[] mixToLongs(int[] x) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606937;
        int acc = reverseBytes ^ 0x1681d319;

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        long[] out = new long[count];
        long total = 0L;

        for (int index = 0; index < count; index++) {
            int v = x[index];

            int blend = state - Integer.rotateLeft(state, acc & 0x1f);
            int spread = (acc + acc) * 883;
            int selector = (seed + blend) * 575 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        blend += (blend ^ v) + (mix + v) * 661;
                    } else {
                        blend -= (Integer.highestOneBit(blend) ^ blend) + mix * blend;
                    }
                } else {
                    spread -= spread * v ^ blend * v;
                }
            } else {
                spread ^= blend * mix;
            }
            state = (blend ^ Integer.highestOneBit(seed)) + (seed + mix) * 387;
            mix ^= (Integer.reverse(state) ^ spread) - (Integer.reverse(v) ^ mix);
            acc = spread ^ mix * mix + (state + mix);

            // running difference of (high, low) pairs
            total -= (long) (Integer.rotateLeft(mix, 1) ^ state ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
            // Each slot holds the running total after this element, so out[i] minus out[i-1] is
            // the negated term for element i.
            out[index] = total;
        }
        return out;
    }

    public long hashLongs(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606414;
        int acc = reverseBytes ^ 0x1681d10e;

        int count = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int index = 0; index < count; index++) {
            // Elements are consumed from the last one read back to the first, so reversing the
            // array changes the result.
            long v = arr[count - 1 - index];
            // This folds the two halves of the long into one int. Values that differ only by the
            // same bits in both halves fold alike.
            int folded = (int) (v ^ v >>> 32);

            int blend = state + mix * mix - ((acc | mix) ^ acc & 0x112);
            int selector = (Integer.highestOneBit(folded) ^ acc) & 3;
            int step;
            if (selector != 0) {
                if (selector == 1) {
                    mix += (acc >>> (mix & 0x1f)) + (blend ^ acc);
                } else {
                    acc = Integer.rotateRight(blend, acc & 0x1f);
                    step = blend ^ mix;
                    acc += step;
                }
            } else {
                step = (mix + acc) * 379;
                acc += step;
            }

            state = blend + ((Integer.lowestOneBit(acc) ^ blend) - (mix + mix));
            acc = (mix ^ folded) + (((acc | acc) ^ acc & 0x247) - (acc ^ Integer.bitCount(1)));
        }

        // The high word is the final mix and the low word is mix treated as unsigned. The mask
        // stops mix from sign-extending into the high word.
        return (long) (Integer.rotateLeft(mix, 8) + acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Walks forward, so joining the parts gives back the first 64 chars. A part closes whenever
     * the low 3 bits of the mixed value are zero, and no part is empty.
     */
    public List<String> chunkString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606369;
        int acc = reverseBytes ^ 0x1681d0e1;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char c = str.charAt(index);

            int blend = state ^ (Integer.reverse(mix) ^ acc) + (mix - acc);
            int spread = acc - (blend << (seed & 0x1f) ^ acc - c);

            int round = 4;
            do {
                if (((spread | blend) ^ spread & 0xfe) == spread) {
                    mix += spread + spread;
                } else {
                    blend += blend * spread ^ (Integer.reverse(mix) ^ spread);
                }
            } while (--round > 0);

            int product = blend ^ spread * seed;
            acc = spread ^ Integer.rotateRight(spread, seed & 0x1f) - (spread ^ c);

            int selector = product >> (seed & 0x1f) & 3;
            if (selector != 0) {
                if (selector == 1) {
                    acc = product - mix + (seed + acc) ^ acc;
                }
            } else {
                acc = Integer.rotateLeft(mix, acc & 0x1f) + (product + product);
            }

            state = mix - acc;
            cur.append((char) c);

            if (((Integer.rotateLeft(mix, 20) + acc ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public long gcdMix(int a, int b) {
        int state = a ^ b ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377606586;
        int acc = bitCount ^ 0x1681d1ba;
        int rotateRight = Integer.rotateRight(377606586, acc & 0x1f);
        int blend = rotateRight + (acc & 0x1c5 ^ (acc | seed));

        if (((state | state) ^ state & 0x47) != state) {
            blend = blend + (state + blend) * 885 - ((state + state) * 721 - state * state);
        } else {
            mix = 0x1681d1ba ^ seed;
        }

        int step = mix + (state + seed) * 601;
        int spread = state + seed ^ blend;
        int high = state + (Integer.reverse(seed) ^ step);
        int low = step - ((seed + high) * 971 - (step - step));

        // & 0xFFL yields 0..255 as a long. The +1 keeps each operand at least 1, so the remainder
        // loop always ends.
        long x = Math.abs((long) a) + (high & 0xFFL) + 1L;
        long y = Math.abs((long) b) + (low & 0xFFL) + 1L;

        // Euclid's algorithm
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }

        // The returned long is the gcd xored with a sign-extended int, so its high half is all
        // ones whenever that int is negative.
        return x ^ (high ^ Integer.rotateLeft(low, 31) ^ spread);
    }

    /**
     * The last match wins, since the loop does not stop early. -1 means no match within the first
     * 32 elements.
     */
    public int findIndexAlt(int[] x, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606513;
        int acc = reverseBytes ^ 0x1681d171;

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        int found = -1;

        for (int index = 0; index < count; index++) {
            int v = x[index];
            mix ^= (seed + state) * 469;

            if (state + mix < acc) {
                int rotateLeft = Integer.rotateLeft(state, state & 0x1f);
                mix += rotateLeft + (state >>> (seed & 0x1f));
                state = acc - acc - (mix << (seed & 0x1f));
            } else {
                acc ^= Integer.lowestOneBit(state) ^ mix ^ ((mix | acc) ^ mix & 0x275);
            }

            int round = 2;
            do {
                mix ^= Integer.rotateRight(state, state & 0x1f) - (seed + mix);
                state = acc + round + (mix + round) * 585;
            } while (--round > 0);

            int blend = acc + (state * acc ^ (Integer.highestOneBit(acc) ^ acc));
            state += Integer.reverse(state) ^ blend;
            acc = blend ^ state * blend - (state - mix);

            if ((Integer.rotateLeft(mix, 16) + acc ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * The parameter shadows the field and serves both as mixing input and as the count: negative
     * gives an empty list, 10 gives 10 values, and 1000 is capped at 64.
     */
    public List<Long> generateMixed(int seed) {
        int state = this.seed ^ seed;
        int reverse = Integer.reverse(state);
        int mix = 377606621;
        int acc = reverse ^ 0x1681d1dd;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));

        for (int index = 0; index < count; index++) {
            int folded = Integer.reverseBytes(state) ^ state;
            int shift = index & 0x1f;
            int blend = acc ^ folded - Integer.rotateRight(mix, shift);
            int spread = blend - (Integer.rotateLeft(blend, this.seed & 0x1f) - (mix << shift));
            acc = spread - ((state + mix) * 777 ^ (mix + spread) * 717);
            Integer.highestOneBit(state);

            for (int round = 0; round < 4; round++) {
                mix -= Integer.bitCount(mix) ^ state;
            }

            // High word from the mixed state, low word from mix as unsigned. The mask stops a
            // negative mix from overwriting the high word.
            out.add(((long) (Integer.rotateLeft(mix, 6) - acc ^ state) << 32) ^ mix & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * The parameter shadows the field and also sets the count, clamped to 0..64. position counts
     * down from count - 1 to 0.
     */
    public List<Long> generateLongs(int seed) {
        int state = this.seed ^ seed;
        int acc = 0x1681d324 ^ Integer.reverse(state);

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));

        for (int index = 0; index < count; index++) {
            int[] parts = new int[3];
            int position = count - 1 - index;

            int blend = state + ((state >> (this.seed & 0x1f)) + (acc ^ state));
            int spread = acc - (blend - position);
            int mixed = spread ^ blend;
            state = blend ^ blend + spread;
            acc = spread - position - (spread - mixed);
            parts[0] = Integer.lowestOneBit(state) ^ acc;
            parts[1] = (state + mixed) * 723;
            parts[2] = mixed - acc;
            for (int round = 0; round < 3; round++) {
                state = (Integer.highestOneBit(parts[round]) ^ acc) + (acc + mixed);
            }

            // The low word is mixed as unsigned and the high word is the combined state. Both
            // halves come from the same step.
            out.add(mixed & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(mixed, 1) ^ state ^ acc) << 32);
        }
        return out;
    }

    /**
     * Walks the string from the end, so each part is reversed text. A part closes only when bits 1
     * and 2 of the mixed value are both zero.
     */
    public List<String> splitOnMask(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606302;
        int acc = reverseBytes ^ 0x1681d09e;

        String str = (input == null) ? "" : input;
        int length = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char c = str.charAt(length - 1 - index);

            int blend = acc ^ state * mix ^ state * state;
            int spread = blend >> (state & 0x1f) ^ blend + state;
            acc = blend ^ blend + mix;
            state = spread - (spread * seed <= 18
                    ? mix >> (seed & 0x1f)
                    : (mix | spread) ^ mix & 0x326 ^ acc >>> (spread & 0x1f));

            for (int round = 0; round < 4; round++) {
                state += state >>> (acc & 0x1f);
                mix = acc - acc - ((mix | acc) ^ acc & 0x12a);
            }

            cur.append((char) c);

            if (((Integer.rotateLeft(mix, 19) + acc ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Keys are buckets 0..11 in first-seen order. Each list holds v ^ acc, not the original value,
     * and every element read lands in exactly one list.
     */
    public Map<Integer, List<Integer>> groupIntsMixed(int[] x) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606449;
        int acc = reverseBytes ^ 0x1681d131;

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int index = 0; index < count; index++) {
            int v = x[index];

            int blend = state ^ (mix + acc) * 681 + (mix + mix);
            int selector = (Integer.bitCount(seed) ^ blend) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    state = blend ^ seed * mix;
                } else {
                    state = blend + (blend + mix + seed * mix);
                }
            } else {
                state = blend - (Integer.reverseBytes(blend) ^ blend);
            }

            int spread = acc ^ state + state;
            acc = spread - ((mix + (seed + spread - (mix << (spread & 0x1f))) + state) * 663
                    ^ ((state | spread) ^ state & 0x3b3));
            mix = state * v;
            int bucket = ((Integer.rotateLeft(mix, 5) ^ state ^ acc) & 0x7fffffff) % 12;

            List<Integer> arr = map.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(bucket, arr);
            }
            arr.add(v ^ acc);
        }
        return map;
    }

    /**
     * Elements are taken from the end of the array. Keys are buckets 0..7 in first-seen order, and
     * lists hold v ^ acc.
     */
    public Map<Integer, List<Integer>> groupIntsByModEight(int[] x) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 377607052;
        int acc = reverse ^ 0x1681d38c;

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int index = 0; index < count; index++) {
            int v = x[count - 1 - index];

            mix = (mix ^ ((mix | state) ^ mix & 0x62)) + state + (state ^ v);

            int round = 4;
            do {
                if (state >> (state & 0x1f) >= acc) {
                    state += ((acc | mix) ^ acc & 0x240) + seed * acc;
                } else {
                    state ^= mix * mix;
                }
            } while (--round > 0);

            acc -= (mix ^ acc) - (Integer.reverse(state) ^ acc);
            int bucket = ((Integer.rotateLeft(mix, 8) + acc ^ state) & 0x7FFFFFFF) % 8;

            List<Integer> arr = map.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(bucket, arr);
            }
            arr.add(v ^ acc);
        }
        return map;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1. Only the first 32 elements
     * are checked.
     */
    public int findIndex(int[] x, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int mix = 377607041;
        int acc = bitCount ^ 0x1681d381;

        int count = (x == null ? 0 : Math.min(x.length, 32));
        int found = -1;

        for (int index = 0; index < count; index++) {
            int v = x[index];

            for (int round = 0; round < 3; round++) {
                acc = Integer.rotateLeft(acc - (seed + acc), mix & 0x1f);
            }

            int blend = mix - (Integer.rotateLeft(state, v & 0x1f) + (state + v));
            int spread = blend ^ (blend + acc) * 495;
            acc += state * acc ^ (Integer.bitCount(v) ^ spread);
            if (state * state >= v) {
                state *= seed;
                acc -= Integer.bitCount(acc) ^ acc ^ spread >>> (state & 0x1f);
            } else {
                spread *= v;
            }
            mix = spread - (seed + acc + Integer.rotateRight(state, state & 0x1f));

            if ((Integer.rotateLeft(mix, 10) ^ state ^ acc) == target) found = index;
        }
        return found;
    }

    /**
     * Mixes each value, then sorts the mixed values. The output holds mixed numbers, not the
     * inputs, and has min(length, 32) elements.
     */
    public int[] mixAndSort(int[] x, boolean descending) {
        int state = seed;
        Integer.bitCount(state);

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        int[] out = new int[count];
        // acc starts from a fixed constant rather than from seed, so seed enters only through
        // state.
        int acc = 377606935;

        for (int index = 0; index < count; index++) {
            int v = x[index];
            int blend = acc * v + state * state;
            int mix = state ^ (blend + acc) * 323;
            acc += seed ^ blend;
            int spread = blend - (acc ^ v ^ acc - mix);
            for (int round = 0; round < 2; round++) {
                if (mix + spread > round) {
                    mix ^= mix ^ v ^ (Integer.bitCount(spread) ^ spread);
                } else {
                    acc = seed * mix;
                }
            }
            state = mix - v * acc;
            out[index] = Integer.rotateLeft(acc, 24) - spread ^ state;
        }

        // insertion sort, descending when requested
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int pos;
            // The comparison is strict, so equal values keep their relative order in both
            // directions. Example: [3, 1, 2] ascending gives [1, 2, 3]. A sort of at most 32
            // elements keeps the quadratic cost small.
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            // The loop stops one slot before the insertion point. When it runs to -1, this moves
            // current to slot 0.
            pos++;
            out[pos] = current;
        }
        return out;
    }

    public int[] mixValues(int[] x) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 377606563;
        int acc = reverse ^ 0x1681d1a3;

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        int[] out = new int[count];

        for (int index = 0; index < count; index++) {
            int v = x[index];
            for (int round = 0; round < 4; round++) {
                if (mix >>> (acc & 0x1f) >= acc) {
                    acc = (Integer.reverseBytes(state) ^ state) - (acc ^ state);
                } else {
                    acc ^= ((seed | mix) ^ mix & 0x229) + (acc - acc);
                }
            }
            int blend = mix - ((acc | acc) ^ acc & 0x94);
            mix = blend + (blend << (blend & 0x1f) ^ (acc + v) * 875);
            acc -= ((seed | acc) ^ acc & 0x1d7) - (mix - acc);
            int rotated = state ^ Integer.rotateRight(mix, v & 0x1f) - (Integer.highestOneBit(state) ^ state);
            state = rotated & 0x28 ^ (rotated | mix);
            out[index] = Integer.rotateLeft(mix, 12) ^ state ^ acc;
        }
        return out;
    }

    public int scrambleInt(int x) {
        int state = seed ^ x;
        int acc = Integer.bitCount(state) ^ 0x1681d18e;
        int blend = state + (acc - state - ((x | state) ^ state & 0x1d3)) + (377606542 - seed);
        int spread = blend - (Integer.rotateLeft(blend, blend & 0x1f) ^ 0x2d03a31c);
        for (int round = 0; round < 3; round++) {
            acc += (acc | 0x1681d18e) ^ acc & 0x18c;
        }
        return Integer.rotateLeft(377606542, 9) - acc ^ spread;
    }

    /**
     * Keys are buckets 0..13 in first-seen order. Lists hold v ^ acc, not the inputs.
     */
    public Map<Integer, List<Integer>> groupIntsByModFourteen(int[] x) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 377606597;
        int acc = reverse ^ 0x1681d1c5;

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int index = 0; index < count; index++) {
            int v = x[index];
            int blend = acc + (acc + v);
            int selector = state * mix & 3;
            if (selector != 0) {
                if (selector != 1) {
                    blend -= ((mix | blend) ^ mix & 0x28d) + (Integer.highestOneBit(mix) ^ state);
                } else {
                    mix += mix >> (state & 0x1f);
                }
            } else {
                state += state * blend + (blend - blend);
            }
            int spread = blend + ((mix ^ mix) + (Integer.lowestOneBit(mix) ^ mix));
            mix -= Integer.lowestOneBit(v) ^ spread;
            acc = spread + (state * state + ((spread | mix) ^ spread & 0x1dd));
            int bucket = ((Integer.rotateLeft(mix, 21) - acc ^ state) & 0x7fffffff) % 14;

            List<Integer> arr = map.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(bucket, arr);
            }
            arr.add(v ^ acc);
        }
        return map;
    }

    public int combinePair(int a, int b) {
        int state = a ^ b ^ seed;
        int acc = Integer.reverseBytes(state) ^ 0x1681d2b4;
        int base = 0x1681d2b4 ^ (acc + seed) * 271;
        int blend = base + (state + base);
        if (((seed | acc) ^ acc & 0x103) != state) {
            int step = state - (acc + blend);
            state = step ^ ((step | step) ^ step & 0x52);
        } else {
            blend ^= state + blend ^ ((blend | blend) ^ blend & 0xc7);
        }
        for (int round = 0; round < 2; round++) {
            if (((state | acc) ^ state & 0x1e2) >= round) {
                state -= (Integer.highestOneBit(acc) ^ acc) + (Integer.reverse(seed) ^ acc);
            } else {
                blend ^= Integer.rotateLeft(state, round & 0x1f);
            }
        }
        return state ^ Integer.rotateLeft(blend ^ (blend + state ^ ((acc | acc) ^ acc & 0x241)), 15) ^ acc;
    }

    /**
     * Output has one byte per input byte, up to 32. key and seed are both xored into the starting
     * state.
     */
    public byte[] mixBytes(byte[] b, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606753;
        int acc = reverseBytes ^ 0x1681d261;

        int count = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[count];

        for (int index = 0; index < count; index++) {
            byte value = b[index];
            int blend = acc - (state << (mix & 0x1f) ^ ((mix | acc) ^ mix & 0x39));
            int spread = mix ^ Integer.rotateRight(state, value & 0x1f) - ((state | state) ^ state & 0x19c);
            // Each method starts from its own constants, so editing one changes only that method's
            // output.
            Integer.bitCount(blend);
            for (int round = 0; round < 4; round++) {
                blend ^= state << (seed & 0x1f);
            }
            state ^= Integer.reverseBytes(state) ^ state;
            mix = spread ^ Integer.rotateRight(blend, blend & 0x1f);
            // value is sign-extended in (value | blend), so a negative byte sets all upper 24 bits
            // of that term.
            acc = (blend & 0x3b8 ^ (value | blend)) + (state ^ blend);
            out[index] = (byte) (Integer.rotateLeft(mix, 13) - acc ^ state);
        }
        return out;
    }

    /**
     * Reads at most 16 rows of 16 cells, each row from its last cell back. A null row is skipped
     * and leaves the state unchanged, exactly like an empty row.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377606708;
        int acc = bitCount ^ 0x1681d234;

        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int col = 0; col < cellCount; col++) {
                    // cellCount is capped at 16, so cells past index 15 never enter the hash.
                    int v = cells[cellCount - 1 - col];
                    for (int round = 0; round < 4; round++) {
                        mix ^= acc + acc;
                        state += state * round ^ ((acc | state) ^ acc & 0x32c);
                    }
                    Integer.reverse(state);
                    Integer.bitCount(acc);
                    for (int round = 0; round < 4; round++) {
                        acc -= acc + acc ^ state - acc;
                    }
                    int product = state * v;
                    int blend = (acc >>> (acc & 0x1f)) - (mix ^ seed) ^ product;
                    mix = product - Integer.rotateLeft(state, seed & 0x1f);
                    acc = blend + (v ^ blend);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 14) ^ state ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Walks from the end; a part closes whenever the low bit of the mixed value is 0. Joining the
     * parts gives the first 64 chars reversed.
     */
    public List<String> chunkStringByBit(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606465;
        int acc = reverseBytes ^ 0x1681d141;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char c = str.charAt(length - 1 - index);
            mix ^= (acc | mix) ^ acc & 0x2a ^ (state ^ c);
            int blend = state ^ (acc + state ^ state - acc);
            int spread = acc + (seed + blend);
            state = blend - (blend - mix);
            acc = spread ^ state << (state & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc = (acc ^ Integer.reverseBytes(seed)) + (seed + mix) + (Integer.reverse(mix) ^ state);
            }

            cur.append(c);

            if (((Integer.rotateLeft(mix, 10) ^ state ^ acc) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * A TreeMap is used here, so keys 0..14 come back in ascending order rather than first-seen
     * order. Elements are read from the end.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] x) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377607037;
        int acc = bitCount ^ 0x1681d37d;

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int index = 0; index < count; index++) {
            int v = x[count - 1 - index];
            for (int round = 0; round < 3; round++) {
                if ((acc ^ state) > state) {
                    acc ^= (mix | state) ^ mix & 0x146;
                } else {
                    state ^= state - acc;
                }
            }
            for (int round = 0; round < 4; round++) {
                int shift = mix & 0x1f;
                if (mix >>> shift <= state) {
                    mix >>>= acc & 0x1f;
                } else {
                    mix ^= mix >> shift;
                }
            }
            acc = Integer.rotateLeft(mix, state & 0x1f) - (mix + v);
            mix += (acc - acc + acc) * 771 + (mix << (seed & 0x1f));
            state = mix * acc;
            int bucket = ((Integer.rotateLeft(mix, 20) - acc ^ state) & 0x7fffffff) % 15;

            List<Integer> arr = map.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(bucket, arr);
            }
            arr.add(v ^ acc);
        }
        return map;
    }

    /**
     * Keys are buckets 0..14 in first-seen order. Lists hold v ^ acc.
     */
    public Map<Integer, List<Integer>> groupIntsByModFifteen(int[] x) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606096;
        int acc = reverseBytes ^ 0x1681cfd0;

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int index = 0; index < count; index++) {
            int v = x[index];
            int blend = acc ^ ((mix + state) * 195 ^ ((state | v) ^ state & 0x28c));
            acc = blend + (blend + mix) * 347;
            int round = 4;
            do {
                state += (mix ^ round) <= mix ? state >> (state & 0x1f) : (state >>> (round & 0x1f)) + (state - state);
            } while (--round > 0);
            int shift = mix & 0x1f;
            int selector = Integer.rotateLeft(state, shift) & 3;
            if (selector != 0) {
                int step;
                if (selector != 1) {
                    mix = (mix + acc) * 89;
                    step = acc ^ v;
                } else {
                    step = state * acc - (mix - seed);
                }
                mix ^= step;
            } else {
                acc = Integer.rotateRight(mix, shift) + (acc & 0x33e ^ (acc | state));
            }
            int folded = mix ^ acc - acc;
            mix = folded ^ acc * acc - (Integer.reverse(v) ^ folded);
            int bucket = ((Integer.rotateLeft(mix, 2) + acc ^ state) & 0x7fffffff) % 15;

            List<Integer> arr = map.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(bucket, arr);
            }
            arr.add(v ^ acc);
        }
        return map;
    }

    /**
     * A new MixEngine is created per call, and its mix result feeds the state, so this output
     * depends on that class as well as on seed.
     */
    public int mixWithEngine(int x) {
        int state = new MixEngine().mix(x) ^ seed;
        int reverse = Integer.reverse(state);
        int acc = reverse ^ 0x1681d055;
        int blend = state + (Integer.reverseBytes(acc) ^ 0x1681d055);
        int spread = blend ^ reverse - (seed + blend);
        for (int round = 0; round < 3; round++) {
            spread -= spread ^ acc;
        }
        return spread - (Integer.bitCount(spread) ^ 0x1681d055) ^ Integer.rotateLeft(377606229, 14) - acc;
    }

    public int[] bucketCharsNine(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377606880;
        int acc = bitCount ^ 0x1681d2e0;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        // Nine buckets. Chars are read from the end.
        int[] buckets = new int[9];

        for (int index = 0; index < length; index++) {
            char c = str.charAt(length - 1 - index);
            if (mix + c >= 18) {
                int folded = mix ^ (seed ^ state ^ acc >> (c & 0x1f));
                mix = folded ^ (acc + c) * 51 - (Integer.highestOneBit(c) ^ folded);
            } else {
                acc ^= Integer.rotateLeft(state, state & 0x1f);
            }
            int diff = mix - state;
            int blend = acc + mix + diff - diff;
            mix += blend * blend;
            int spread = blend + (blend * mix ^ mix - blend);
            acc = spread + (c + spread) * 897;
            int selector = mix >> (mix & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    state -= acc >> (acc & 0x1f);
                } else {
                    mix ^= Integer.reverse(state) ^ mix;
                }
            } else {
                state ^= Integer.bitCount(mix);
            }
            buckets[((Integer.rotateLeft(mix, 23) ^ state ^ acc) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return buckets;
    }

    public int hashStringRounds(String s, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377606836;
        int acc = bitCount ^ 0x1681d2b4;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        for (int index = 0; index < length; index++) {
            char c = str.charAt(index);
            // Rebuilt for each char; the four rounds below read slots 0 to 3 in order.
            int[] parts = new int[4];
            int blend = acc ^ (acc + state) * 639;
            int spread = mix - Integer.rotateRight(blend, blend & 0x1f);
            parts[0] = Integer.rotateRight(state, state & 0x1f);
            parts[1] = blend ^ seed;
            parts[2] = blend << (seed & 0x1f);
            parts[3] = spread ^ spread;
            for (int round = 0; round < 4; round++) {
                state -= (Integer.bitCount(spread) ^ spread) + parts[round] * state;
            }
            for (int round = 0; round < 2; round++) {
                state = (state ^ (spread * c ^ state + blend)) - seed * spread;
            }
            int shift = state & 0x1f;
            state += spread >>> shift ^ state >>> shift;
            acc = blend + (spread - blend - (c ^ spread));
            mix = spread ^ state << (spread & 0x1f);
        }
        return Integer.rotateLeft(mix, 26) ^ state ^ acc;
    }

    /**
     * Keys are the trimmed string plus a hex suffix from 0 to 1f taken from the running state, so
     * repeats of one string may land under different keys.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 377606643;
        int acc = reverse ^ 0x1681d1f3;

        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int index = 0; index < count; index++) {
            String s = arr[index];
            int hash = (s == null) ? 0 : s.hashCode();

            for (int round = 0; round < 3; round++) {
                if (state >> (mix & 0x1f) >= acc) {
                    acc = (acc + state) * 587 ^ acc + acc;
                } else {
                    state += Integer.rotateRight(acc, acc & 0x1f) ^ state * acc;
                }
            }
            int blend = acc + (Integer.lowestOneBit(hash) ^ acc);
            int spread = state - (state - blend);
            int round = 2;
            do {
                int step = mix + (spread * hash ^ mix >> (blend & 0x1f));
                mix = step + step ^ spread >> (round & 0x1f);
            } while (--round > 0);
            state = spread + (hash + mix - (seed + mix));
            mix += blend * mix;
            acc = blend - (Integer.reverse(mix) ^ state);

            String key = ((s == null) ? "" : s.trim()) +
                    Integer.toHexString((Integer.rotateLeft(mix, 11) - acc ^ state) & 0x1F);

            Integer prev = map.get(key);
            map.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    public long hashLongsAlt(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377606185;
        int acc = bitCount ^ 0x1681d029;

        int count = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int index = 0; index < count; index++) {
            long value = arr[index];
            int rotateRight = Integer.rotateRight(acc, seed & 0x1f);
            mix = rotateRight + ((state | seed) ^ state & 0xa9) ^ mix;
            int blend = (state ^ mix) + (mix + seed) * 761;
            int spread = mix * seed + (mix + blend);
            acc = blend - Integer.rotateLeft(spread, seed & 0x1f);
            state = seed * spread ^ spread;
            int round = 4;
            do {
                if ((Integer.reverseBytes(round) ^ state) <= mix) {
                    acc -= acc >> (state & 0x1f);
                } else {
                    mix -= mix - mix - (state + acc);
                }
            } while (--round > 0);
        }
        return (long) (Integer.rotateLeft(mix, 3) ^ state ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    public long hashLongsFolded(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377606544;
        int acc = bitCount ^ 0x1681d190;

        int count = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int index = 0; index < count; index++) {
            long value = arr[index];
            // Both halves of the long are folded into one int before mixing.
            int folded = (int) (value ^ value >>> 32);
            int shift = folded & 0x1f;
            int blend = (acc ^ Integer.rotateRight(mix, shift)) + (mix >> shift);
            mix += (mix + mix) * 639;
            if (((blend | state) ^ blend & 0x311) == mix) {
                state -= (blend | mix) ^ blend & 0x2ca;
            } else {
                mix ^= (seed | mix) ^ mix & 0x84;
            }
            int spread = blend - ((mix ^ state) - (state >>> shift));
            acc = spread - (folded * state ^ (mix ^ spread));
        }
        return (long) (Integer.rotateLeft(mix, 31) + acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }

    public int foldInt(int x) {
        int state = seed ^ x;
        int acc = Integer.reverseBytes(state) ^ 0x1681d1aa;
        int blend = 377606570 - ((state + state) * 767 + (acc ^ acc));
        int passes = 2;
        for (int round = 0; round < 2; round++) {
            if ((seed ^ blend) <= acc) {
                blend += (Integer.highestOneBit(x) ^ blend) + (Integer.bitCount(seed) ^ blend);
            } else {
                state = state & 0x21c ^ (state | blend);
            }
        }
        int shifted = state << (blend & 0x1f);
        int spread = Integer.highestOneBit(acc) ^ shifted ^ blend;
        int result;
        do {
            result = (shifted >> (x & 0x1f)) + (Integer.reverseBytes(shifted) ^ spread);
        } while (--passes > 0);
        return Integer.rotateLeft(spread, 24) ^ shifted ^ result;
    }

    /**
     * Elements are read from the end. Keys are buckets 0..5 in first-seen order.
     */
    public Map<Integer, List<Integer>> groupIntsByModSix(int[] x) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377606215;
        int acc = bitCount ^ 0x1681d047;

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int index = 0; index < count; index++) {
            int v = x[count - 1 - index];
            int blend = (mix + ((mix ^ acc) + (acc + mix) * 389) + v) * 419;
            mix = blend - (seed + blend) * 503;
            for (int round = 0; round < 3; round++) {
                state -= Integer.rotateRight(mix, state & 0x1f) - (state + mix);
            }
            acc = acc + (mix + acc ^ state + acc) ^ state - 1 - (state + 1);
            int bucket = ((Integer.rotateLeft(mix, 8) - acc ^ state) & 0x7fffffff) % 6;

            List<Integer> arr = map.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(bucket, arr);
            }
            arr.add(v ^ acc);
        }
        return map;
    }

    public int[] bucketCharsSix(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606168;
        int acc = reverseBytes ^ 0x1681d018;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        // Six buckets. Each char adds 1..4 to one of them.
        int[] buckets = new int[6];

        for (int index = 0; index < length; index++) {
            char c = str.charAt(index);
            for (int round = 0; round < 3; round++) {
                mix = (mix ^ Integer.reverse(acc)) - ((seed | state) ^ state & 0x278);
                state ^= Integer.rotateLeft(acc, state & 0x1f);
            }
            int blend = state + state * acc;
            int passes = 2;
            do {
                if ((blend ^ mix) == acc) {
                    blend += (Integer.bitCount(seed) ^ blend) - (seed + blend) * 185;
                } else {
                    acc -= (acc + blend) * 23;
                }
            } while (--passes > 0);
            state = mix + seed - (acc >>> (seed & 0x1f));
            int spread = mix + ((c + acc) * 351 + (state - mix));
            acc = Integer.rotateLeft(acc, acc & 0x1f);
            mix = spread ^ spread;
            buckets[((Integer.rotateLeft(mix, 10) + acc ^ state) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same bounds as hashMatrix: 16 by 16 cells, rows read from the end, null rows skipped.
     */
    public long hashMatrixAlt(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606096;
        int acc = reverseBytes ^ 0x1681cfd0;

        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int col = 0; col < cellCount; col++) {
                    int v = cells[cellCount - 1 - col];
                    int keyed = seed ^ acc;
                    int blend = mix ^ (mix ^ v);
                    int spread = keyed - acc + (blend & 0x379 ^ (blend | blend));
                    int rotated = Integer.rotateLeft(acc, acc & 0x1f) - (Integer.lowestOneBit(keyed) ^ acc);
                    int offset = acc + (rotated - seed);
                    int shift = rotated & 0x1f;
                    mix = spread >> (offset & 0x1f) ^ spread >>> shift;
                    acc = offset - v;
                    state = (mix << shift ^ rotated >>> (mix & 0x1f)) + rotated;
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 16) - acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Same bounds as hashMatrix. parts is rebuilt per cell and fed to the four rounds in index
     * order.
     */
    public long hashMatrixMixed(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377606933;
        int acc = bitCount ^ 0x1681d315;

        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int col = 0; col < cellCount; col++) {
                    int v = cells[cellCount - 1 - col];
                    int blend = state ^ (Integer.highestOneBit(seed) ^ state) - (acc >>> (v & 0x1f));
                    int selector = (Integer.reverse(mix) ^ acc) & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            if (selector != 2) {
                                blend = acc << (blend & 0x1f);
                            } else {
                                acc = (v ^ acc) - Integer.rotateLeft(acc, acc & 0x1f);
                            }
                        } else {
                            acc = v + mix;
                        }
                    } else {
                        acc = Integer.highestOneBit(acc) ^ mix ^ acc >>> (blend & 0x1f);
                    }
                    int[] parts = new int[4];
                    state = blend + (acc + acc ^ mix << (blend & 0x1f));
                    int spread = mix + (((seed | mix) ^ mix & 0x2b0) - (state ^ acc));
                    parts[0] = Integer.rotateLeft(acc, state & 0x1f);
                    parts[1] = spread ^ seed;
                    parts[2] = acc * acc;
                    parts[3] = state >> (seed & 0x1f);
                    for (int round = 0; round < 4; round++) {
                        state = acc + state - (state & 0x2f0 ^ (parts[round] | state));
                    }
                    mix = spread + (Integer.reverse(spread) ^ state ^ state + acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 27) + acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }
}
