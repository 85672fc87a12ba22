/*
 * Deterministic, seed-driven scrambling helpers that turn ints, longs, doubles, bytes, strings,
 * string maps and int matrices into hashed strings, sorted or bucketed ints, packed longs, counted
 * keys and chunked text. Each method starts from the public seed plus its own constants and walks
 * a bounded slice of its input: 32 array elements, 64 characters, a 16 by 16 matrix window or 64
 * generated items, while map inputs are walked in full. Along the way it threads a few int
 * accumulators through shifts, rotations and wrapping multiplications, then turns their final
 * values into output characters, packed longs, map keys or bucket indexes. The only shared state
 * is seed, which every method reads on each call, so the same seed and input repeat the same
 * result across calls and instances. Inputs are only read, never written, and null arrays,
 * strings, matrices and maps are treated as empty.
 */
package app.hash137;

import app.hash105.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hashing, transformation, sorting, grouping and mixing helpers for ints, longs, doubles, strings and matrices.
 */
public final class IntHasher {

    /**
     * Read by the methods on each call and never assigned by them, so setting a new value changes
     * the results of all later calls on this instance.
     */
    public int seed = 669595;
    public final long salt;

    public IntHasher() {
        // Every instance gets the same salt constant, and seed starts from its field initializer,
        // so two new instances give identical results until seed is reassigned.
        salt = 768975940L;
    }

    /**
     * Hashes a string into a printable output string.
     */
    public String hashString(String input) {
        // Characters are consumed left to right, and the accumulators depend only on characters
        // already read, so the hash of a prefix is a prefix of the hash: "ab" yields the first two
        // characters of the result for "abc".
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 768976296;
        int mix = bitCount ^ 0x2dd5a5a8;

        if (input == null) {
            input = "";
        }

        // Only the first 64 characters are hashed, so a 100-character input gives a 64-character
        // result and characters past index 63 have no effect.
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            int rounds = 2;
            do {
                // & binds tighter than ^, so the subtracted term is (mix | acc) ^ (mix & 0x131);
                // masking with 0x1f keeps the shift distance in 0..31, the same range Java applies
                // to int shifts.
                state += (state << (acc & 0x1f)) - ((mix | acc) ^ mix & 0x131);
                acc *= this.seed;
            } while (--rounds > 0);

            // The character's low five bits set the rotation distance, e.g. 'a' (97) gives 97 & 31
            // = 1.
            int shift = c & 0x1f;
            // + binds tighter than ^, so this is state ^ (rotateRight(state, shift) + (mix ^
            // state)).
            int value = state ^ Integer.rotateRight(state, shift) + (mix ^ state);
            acc ^= c ^ mix;
            Integer.bitCount(value);

            for (int round = 0; round < 4; round++) {
                value ^= acc * mix + ((acc | value) ^ acc & 0x1fb);
            }

            // value >> shift is an arithmetic shift, so a negative value keeps its sign bits as it
            // is reduced.
            state = value - (value >> shift);
            // Subtraction happens before the XOR; masking with 0x3f gives 0..63, and adding 32
            // maps that onto printable ASCII from space (32) to underscore (95).
            sb.append((char) (((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Reverses string processing order and returns a transformed short string.
     */
    public String hashStringReversed(String input) {
        // Characters are taken from index n-1 down to 0, so the first output character depends on
        // the last hashed input character, and a change there can alter every output character.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 768975950;
        int mix = reverse ^ 0x2dd5a44e;

        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);

            // Integer.reverse moves the char's 16 bits into the top half of the int, e.g. 'A'
            // (0x41) becomes 0x82000000.
            int t = state + (acc - this.seed + (Integer.reverse(c) ^ mix));
            mix += t * mix - (acc >> (t & 0x1f));
            acc = Integer.rotateRight(acc, acc & 0x1f);
            state = mix * acc - (t + mix) * 727;

            int rounds = 2;
            // Runs exactly twice: next is computed before the exit test, so the rotation in the
            // else branch uses 1 on the first pass and 0 on the second.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The comparison is signed, so the branch depends on the sign of acc ^ state as
                // well as its size.
                if ((acc ^ state) > acc) {
                    state += mix * state;
                } else {
                    acc -= Integer.rotateRight(state, next & 0x1f) + (Integer.bitCount(this.seed) ^ mix);
                }
                rounds = next;
            }

            sb.append((char) (((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Sorts integers using a deterministic transform plus insertion sort.
     */
    public int[] sortIntsMixed(int[] input, boolean descending) {
        // Returns a new array of up to 32 transformed values in sorted order; the sorted values
        // are the transforms, not the inputs, and their positions no longer match input indexes.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 768976138;
        int mix = bitCount ^ 0x2dd5a50a;

        // A null array gives length 0 and an empty result, and longer arrays are cut at 32
        // elements.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] temp = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int shift = mix & 0x1f;
            int t = acc - ((mix >>> shift) - (acc >>> shift)) + mix - this.seed * state;

            for (int round = 0; round < 3; round++) {
                state -= mix - this.seed;
            }

            int u = mix - ((t + t) * 253 ^ (Integer.reverseBytes(mix) ^ state));
            // Each element enters through u ^ v, and acc carries into the next element, so each
            // transformed value also depends on every earlier element.
            acc = (u ^ v) + Integer.rotateRight(state, state & 0x1f);
            mix = u - (u + acc);
            temp[i] = Integer.rotateLeft(acc, 9) - mix ^ state;
        }

        // Insertion sort: the strict comparisons stop shifting at equal keys, so equal values keep
        // their relative order, and descending flips the test to < so larger values move first;
        // the worst case is n*(n-1)/2 moves, 496 for 32 elements.
        for (int i = 1; i < n; i++) {
            int key = temp[i];
            int j = i - 1;
            while (j >= 0 && (descending ? temp[j] < key : temp[j] > key)) {
                temp[j + 1] = temp[j];
                j--;
            }
            temp[j + 1] = key;
        }

        return temp;
    }

    /**
     * Alternative deterministic int sorting using a different mixing path.
     */
    public int[] sortIntsMixedAlt(int[] input, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 768976642;
        int mix = bitCount ^ 0x2dd5a702;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int base = this.seed;
            acc -= mix * base;
            // Multiplication wraps like all int arithmetic here; a zero element makes product 0,
            // so t is just -seed.
            int product = state * v;
            int t = product + (product - base);

            // Single-pass loop: rounds 1 means the body runs once with next equal to 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc + next != t) {
                    // & binds tighter than ^, so the new mix is (mix | acc) ^ (acc & 0x238).
                    mix = (mix | acc) ^ acc & 0x238;
                } else {
                    acc ^= Integer.rotateRight(acc, t & 0x1f);
                }
                rounds = next;
            }

            state = Integer.rotateLeft(t, acc & 0x1f) + (acc - acc);
            arr[i] = Integer.rotateLeft(acc, 19) - mix ^ state;
        }

        // The same stable insertion sort as in sortIntsMixed, applied to the transformed values.
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }

        return arr;
    }

    /**
     * Hashes a string position-by-position from the end using another transformation path.
     */
    public String hashStringMirror(String input) {
        // Like hashStringReversed, reads the capped input from its last character backward and
        // emits one printable character, from space to underscore, per hashed input character.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 768976884;
        int mix = reverseBytes ^ 0x2dd5a7f4;

        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);

            int base = this.seed;
            int sum = mix + base;
            // int shifts use only the low five bits of the distance, so the mask makes that range
            // explicit; a distance of 0 leaves state unchanged.
            state <<= base & 0x1f;
            mix = sum - (state - c + (state ^ sum));

            for (int round = 0; round < 4; round++) {
                mix = (mix ^ c) - (this.seed ^ state);
                acc ^= Integer.reverseBytes(state) ^ mix;
            }

            acc += (mix >>> (mix & 0x1f)) - (Integer.highestOneBit(state) ^ mix);

            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The ternary picks the subtrahend: when state >>> (mix & 0x1f) is below acc
                // (signed), mix drops by 2*state - state*acc, otherwise by (acc * mix) ^ state ^
                // next, with next 0 on this single pass.
                mix -= state >>> (mix & 0x1f) < acc ? state + state - state * acc : acc * mix ^ (state ^ next);
                rounds = next;
            }

            sb.append((char) (((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Digests a matrix into two 32-bit words packed into one long.
     */
    public long digestMatrix(int[][] matrix) {
        // Reduces up to a 16 by 16 window of the matrix to one long. Row and column indexes never
        // enter the mixing, only the sequence of visited elements does, so {{1,2},{3}} and
        // {{1},{2,3}} digest the same, and null or empty rows contribute nothing.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 768976215;
        int mix = reverse ^ 0x2dd5a557;

        // A null matrix visits no elements and returns the value built from the starting constants
        // and seed alone.
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];

            if (row == null) {
                continue;
            }

            int m = Math.min(row.length, 16);

            for (int j = 0; j < m; j++) {
                int v = matrix[i][j];

                for (int round = 0; round < 2; round++) {
                    if ((this.seed + state) * 465 >= mix) {
                        state = state - state + (Integer.reverse(acc) ^ mix);
                    } else {
                        acc += mix ^ mix;
                    }
                }

                int rounds = 4;
                while (true) {
                    int next = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    if (Integer.rotateLeft(mix, mix & 0x1f) >= next) {
                        acc -= (mix + acc) * 819;
                    } else {
                        Integer.rotateLeft(mix, next & 0x1f);
                    }
                    rounds = next;
                }

                // Each element enters only here, through its low five bits as a rotation distance,
                // so elements that are equal modulo 32, such as 3 and 35, give the same digest.
                state = Integer.rotateRight(acc, v & 0x1f);
                mix = acc - this.seed;
            }
        }

        // The cast makes the first word a long before << 32 moves it into the high half; acc &
        // 0xffffffffL zero-extends acc, so a negative acc such as -1 fills only the low half
        // (0x00000000ffffffff) instead of flipping the high half through sign extension.
        return (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Selection sorts integers after deterministic transformation.
     */
    public int[] selectSortMixed(int[] input, boolean descending) {
        // state is never reassigned inside the loop, so only acc carries information from one
        // element to the next.
        int state = this.seed;
        int acc = 0x2dd5a4ea ^ Integer.bitCount(state);

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] temp = new int[n];

        for (int i = 0; i < n; i++) {
            int[] x = new int[3];
            int v = input[i];

            // The value enters both directly and through its low five bits, which set the rotation
            // of state.
            int k = (this.seed + acc) * 677 + ((v + state) * 499 ^ Integer.rotateLeft(state, v & 0x1f));
            acc = acc ^ (Integer.reverse(acc) ^ k) + (state - acc) ^ k >> (k & 0x1f);

            int shift = acc & 0x1f;
            // All three scratch words are shifted by the same distance, the low five bits of acc.
            x[0] = state << shift;
            x[1] = k << shift;
            x[2] = acc << shift;

            for (int j = 0; j < 3; j++) {
                // k * k wraps modulo 2^32, and & binds before ^, so each round XORs in (x[j] |
                // state) ^ (state & 0x1f3).
                k = k * k ^ ((x[j] | state) ^ state & 0x1f3);
            }

            temp[i] = Integer.rotateLeft(k, 16) - acc ^ state;
        }

        // Selection sort: each pass finds the smallest remaining value (the largest when
        // descending) and swaps it into place, swapping with itself when it is already there; it
        // is not stable, but equal ints are indistinguishable in the result.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? temp[j] > temp[best] : temp[j] < temp[best]) {
                    best = j;
                }
            }
            int t = temp[i];
            temp[i] = temp[best];
            temp[best] = t;
        }

        return temp;
    }

    /**
     * Mixes one integer into a deterministic 32-bit fingerprint.
     */
    public int mixBits(int input) {
        // Single-value mix with no loop-carried state beyond three rounds, so the same seed and
        // input always give the same result.
        int h = seed ^ input;
        int k = Integer.reverse(h) ^ 0x2dd5a47d;
        int m = 768975997 + (h - k - (768975997 - h));

        for (int i = 0; i < 3; i++) {
            // The shift uses k's own low five bits; the else path runs only when that arithmetic
            // shift equals m.
            if (k >> (k & 0x1f) != m) {
                int shift = input & 0x1f;
                k ^= k >> shift ^ Integer.rotateRight(m, shift);
            } else {
                h -= (m + m) * 139;
            }
        }

        // Shifting h by the input's low five bits means inputs agreeing in those bits shift h by
        // the same amount, though the input still differs through h and k.
        return (h << (input & 0x1f)) + (seed + k) ^ k ^ (h ^ Integer.rotateLeft(m - (h >> (m & 0x1f)), 31));
    }

    /**
     * Applies a deterministic transform to each input integer.
     */
    public int[] transformInts(int[] input) {
        // Maps each element to one int in a new array of the capped length; acc and mix carry from
        // element to element, while state keeps its starting value.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 768976840;
        int mix = bitCount ^ 0x2dd5a7c8;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] temp = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int square = acc * acc;
            int t = square + (Integer.reverseBytes(v) ^ square);

            // state * state & 3 parses as (state * state) & 3, giving 0..3; only branch 0 folds t,
            // and so the byte-reversed element, into mix.
            int branch = state * state & 3;
            if (branch != 0) {
                if (branch == 1) {
                    Integer.rotateLeft(state, this.seed & 0x1f);
                }
            } else {
                mix -= ((t | t) ^ t & 0x3c3) - (t + mix);
            }

            // The element enters acc only through its bit count, so elements with the same number
            // of set bits, such as 3 and 5, contribute equally here.
            acc = (this.seed ^ state) - (Integer.bitCount(v) ^ state);
            mix = mix - (Integer.lowestOneBit(this.seed) ^ mix) + (acc >> (this.seed & 0x1f));

            temp[i] = Integer.rotateLeft(acc, 13) + mix ^ state;
        }

        return temp;
    }

    /**
     * Mixes one int into a deterministic pseudo-random-looking value.
     */
    public int mixValue(int input) {
        int h = seed ^ input;
        int reverse = Integer.reverse(h);
        int acc = 768976366;
        int k = reverse ^ 0x2dd5a5ee;
        int rounds = 3;

        // (k * input) & 3 picks one setup: 0 rebuilds k from seed and h, 1 rebuilds acc, and 2 or
        // 3 rebuild h.
        int branch = k * input & 3;
        if (branch != 0) {
            if (branch != 1) {
                h = (h & 0x254 ^ (h | k)) + Integer.rotateRight(k, seed & 0x1f);
            } else {
                acc = 768976366 + ((k + input) * 263 - Integer.rotateRight(k, 14));
            }
        } else {
            k = seed + h;
        }

        // << binds tighter than ^, so m is k ^ (h << (acc & 0x1f)).
        int m = k ^ h << (acc & 0x1f);
        int t = h + (h >>> (seed & 0x1f));

        // The do-while runs three times with rounds 3, 2, 1; the else path folds the current
        // rounds value into m.
        do {
            if (((t | acc) ^ t & 0x1e7) > acc) {
                m = acc + input - (m - input);
            } else {
                m = acc - acc - (t + rounds) * 565;
            }
        } while (--rounds > 0);

        // + binds tighter than ^, so the last term is seed + m.
        int result = m + (input ^ t ^ seed + m);
        return Integer.rotateLeft(acc, 27) - result ^ t;
    }

    /**
     * Groups transformed integers by modulo seven bucket.
     */
    public Map<Integer, List<Integer>> groupByModSeven(int[] input) {
        // Returns a LinkedHashMap whose keys 0..6 appear in the order each bucket first receives a
        // value; buckets never hit are absent rather than empty. Each stored entry is v ^ mix for
        // that element's mix, so the stored numbers differ from the inputs.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 768976441;
        int mix = reverse ^ 0x2dd5a639;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int sum = acc + mix;
            int t = sum ^ (this.seed ^ sum ^ (Integer.bitCount(sum) ^ mix));
            int base = this.seed;
            state -= (mix ^ state) - (state ^ base);
            acc = t + (t - t - (t << (base & 0x1f)));
            mix = state >>> (state & 0x1f);

            int rounds = 4;
            do {
                // Four rounds; state ^= state + state is state ^ (2 * state) with wraparound.
                state ^= state + state;
                mix -= mix - this.seed;
            } while (--rounds > 0);

            // Clearing the sign bit before % keeps the key in 0..6; without it a negative int such
            // as -3 would give -3 % 7 = -3.
            int key = ((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7fffffff) % 7;

            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ mix);
        }

        return groups;
    }

    /**
     * Generates a deterministic list of longs.
     */
    public List<Long> generateLongList(int count) {
        // count is folded into h, and rev counts down from n-1, so the values depend on count
        // itself and not just on position.
        int h = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 768976822;
        int k = reverseBytes ^ 0x2dd5a7b6;

        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 give 64 values; count 100 yields
        // 64 longs, while h still mixes in the unclamped 100.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // rev runs from n-1 down to 0, and its low bits steer the first shift and the branch
            // test.
            int rev = n - 1 - i;
            h += (acc << (rev & 0x1f)) + this.seed * h;

            if ((Integer.lowestOneBit(rev) ^ h) < k) {
                h ^= (Integer.highestOneBit(acc) ^ acc) + (h - acc);
                k ^= (this.seed | acc) ^ acc & 0x248;
            } else {
                acc -= k << (k & 0x1f);
            }

            int t = k - (h * k - ((acc | k) ^ acc & 0xbe));
            int low = Integer.lowestOneBit(this.seed) ^ acc;
            int base = this.seed;
            acc += low + h * base;
            int u = t ^ (acc ^ base) + ((t | 1) ^ t & 0xd0);
            k = u ^ (Integer.bitCount(u) ^ h) - (this.seed + acc) * 115;

            // Packed as in digestMatrix: the high half comes from rotated acc, k and h, and the
            // low half is acc zero-extended.
            long value = (long) (Integer.rotateLeft(acc, 9) + k ^ h) << 32 ^ acc & 0xffffffffL;
            out.add(value);
        }

        return out;
    }

    /**
     * Counts strings with an internal hash suffix.
     */
    public Map<String, Integer> countStrings(String[] input) {
        // Counts inputs under a key made of the trimmed string plus a hex suffix from the running
        // hash, in first-seen order. Because the suffix depends on every earlier string, one
        // string repeated at different positions may fall under different keys.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 768976459;
        int mix = reverse ^ 0x2dd5a64b;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = input[i];
            // A null element hashes as 0, the same as the empty string's hashCode, and its key
            // base is the empty string.
            int hs = (s == null ? 0 : s.hashCode());

            int t = state - (mix + state - state * hs);
            int u = mix - (t + mix) * 851;
            acc = Integer.rotateRight(acc, hs & 0x1f);
            int base = this.seed;
            int w = u - (t - base ^ (acc + base) * 225);

            if (t - w >= t) {
                mix = (w + w) * 453;
                t -= hs ^ acc ^ (Integer.lowestOneBit(t) ^ acc);
            } else {
                mix = w - (t - acc);
            }

            state = t ^ mix - t - ((t | acc) ^ t & 0x25a);

            // The suffix is a value 0..31 in unpadded lowercase hex, "0" to "1f"; keys are plain
            // concatenations, so "a" with suffix "1f" and "a1" with suffix "f" both give "a1f" and
            // share a count.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x1f);
            Integer prev = counts.get(key);
            // put on an existing key in a LinkedHashMap updates its count without changing the
            // key's position.
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }

        return counts;
    }

    /**
     * Scrambles int input with stateful arithmetic and bit rotations.
     */
    public int[] scrambleInts(int[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 768976310;
        int mix = reverse ^ 0x2dd5a5b6;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = mix - acc * state;

            // Two bits of the rotated state pick one of four updates; the default case covers the
            // value 3.
            switch (Integer.rotateLeft(state, this.seed & 0x1f) & 3) {
                case 0: {
                    int base = this.seed;
                    state ^= (t + base) * 619 - (base + state) * 839;
                    break;
                }

                case 1:
                    acc -= (v | state) ^ state & 0x385;
                    break;

                case 2:
                    state += state - acc - (acc + state);
                    break;

                default:
                    acc ^= v * t;
                    break;
            }

            mix = t ^ (Integer.bitCount(state) ^ state);
            acc += acc - mix ^ (state ^ state);

            for (int round = 0; round < 3; round++) {
                // & binds tighter than ^, so acc becomes (acc & 0x13d) ^ (seed | acc).
                acc = acc & 0x13d ^ (this.seed | acc);
                mix ^= Integer.reverseBytes(round) ^ state;
            }

            // Arithmetic shift by seed's low five bits, so a negative acc copies its sign bit
            // down.
            state = acc >> (this.seed & 0x1f);
            out[i] = Integer.rotateLeft(acc, 23) + mix ^ state;
        }

        return out;
    }

    /**
     * Generates a deterministic sequence of longs.
     */
    public List<Long> generateLongSeq(int len) {
        // As in generateLongList, len is clamped to 0..64 for the element count but mixed into h
        // unclamped.
        int h = this.seed ^ len;
        int bitCount = Integer.bitCount(h);
        int acc = 768976450;
        int k = bitCount ^ 0x2dd5a642;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, len));

        for (int i = 0; i < n; i++) {
            int[] e = new int[4];
            int t = k ^ h + h + ((this.seed | k) ^ k & 0x2ba);
            h += Integer.reverse(h) ^ h;
            int base = this.seed;
            int m = (t ^ ((acc + h) * 771 ^ h >> (acc & 0x1f))) - acc * base;

            // - binds tighter than &, so the distance is (n - 1 - i) & 0x1f, the count of elements
            // still to come.
            e[0] = acc >> (n - 1 - i & 0x1f);
            e[1] = acc - base;
            e[2] = (m + h) * 457;
            e[3] = base * m;

            for (int j = 0; j < 4; j++) {
                acc = e[j] ^ h;
            }

            // << binds tighter than ^, so k is m ^ (m << (h & 0x1f)) and feeds the next element's
            // t.
            k = m ^ m << (h & 0x1f);

            long value = (long) (Integer.rotateLeft(acc, 18) - k ^ h) << 32 ^ acc & 0xffffffffL;
            out.add(value);
        }

        return out;
    }

    /**
     * Groups transformed integers by modulo nine tree-map bucket.
     */
    public Map<Integer, List<Integer>> groupByModNineTree(int[] input) {
        // Reads the capped input from its last element backward and groups into a TreeMap, so keys
        // come out ascending from 0 to 8 regardless of when each bucket was first filled.
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x2dd5a4db;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];

            for (int round = 0; round < 4; round++) {
                // Four rounds, each choosing between two acc updates by comparing highestOneBit of
                // a constant XORed with acc against 22.
                if ((Integer.highestOneBit(768976091) ^ acc) == 22) {
                    acc -= Integer.rotateRight(acc, this.seed & 0x1f) ^ state - acc;
                } else {
                    acc += this.seed + acc - (Integer.reverse(acc) ^ acc);
                }
            }

            int t = ((0x2dd5a4db | state) ^ 0x11) - (state + this.seed);
            acc += Integer.rotateLeft(768976091, 27);
            int u = t ^ t;
            state = t - (u - u);

            int branch = (Integer.lowestOneBit(state) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = 0x6a0728be ^ state;
                } else {
                    acc = Integer.bitCount(768976091) ^ 0x2dd5a4db;
                }
            } else {
                acc = 0 - (acc + state) * 731 ^ acc;
            }

            // Clearing the sign bit before % 9 keeps keys in 0..8.
            int key = ((Integer.rotateLeft(768976091, 26) - acc ^ state) & 0x7fffffff) % 9;

            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(key, bucket);
            }
            // Stores v XORed with acc as it stands after this iteration's updates.
            bucket.add(v ^ acc);
        }

        return groups;
    }

    /**
     * Groups transformed integers by modulo twelve bucket.
     */
    public Map<Integer, List<Integer>> groupByModTwelve(int[] input) {
        // Keys 0..11 appear in first-hit order; the element affects its own key through the switch
        // on mix * v and through state, and state carries it into later elements.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 768976665;
        int mix = reverseBytes ^ 0x2dd5a719;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int product = acc * state;
            int t = state - Integer.rotateLeft(state, product & 0x1f);
            int u = product ^ (Integer.highestOneBit(this.seed) ^ product) - ((product | mix) ^ product & 0x25a);

            // Two passes with rounds 2 then 1; the branch compares seed ^ t with the current
            // rounds value.
            int rounds = 2;
            do {
                if ((this.seed ^ t) != rounds) {
                    u ^= (t + u) * 863;
                } else {
                    mix += u >> (t & 0x1f) ^ (u + rounds) * 201;
                }
            } while (--rounds > 0);

            acc = u ^ ((u | t) ^ u & 0x134 ^ (Integer.reverse(t) ^ u));

            switch (mix * v & 3) {
                case 0:
                    mix += acc + acc ^ acc + t;
                    break;

                case 1:
                    mix -= mix + t - Integer.rotateRight(acc, acc & 0x1f);
                    break;

                case 2:
                    mix -= this.seed + mix ^ (t + acc) * 485;
                    break;

                default:
                    mix = Integer.rotateLeft(mix, mix & 0x1f);
                    break;
            }

            state = t - (acc + v);
            // Clearing bit 31 and then taking % 12 gives keys 0..11.
            int key = ((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 12;

            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ mix);
        }

        return groups;
    }

    /**
     * Counts hashed suffix strings.
     */
    public Map<String, Integer> countHashedStrings(String[] input) {
        // Uses the same key scheme as countStrings, trimmed text plus a "0".."1f" hex suffix in
        // first-seen order, with a different update path between strings.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 768976460;
        int mix = reverse ^ 0x2dd5a64c;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = input[i];
            int hs = (s == null ? 0 : s.hashCode());

            int t = acc + (acc - acc - (state + hs) * 175);
            int u = state - (Integer.bitCount(state) ^ t) + hs ^ t;
            // state is rebuilt from the current hash's bit count and mix, so it depends on this
            // string but not on earlier ones, while acc still folds in the previous acc through t.
            state = Integer.bitCount(hs) ^ mix;
            acc = u - ((mix ^ mix) - (Integer.lowestOneBit(hs) ^ state));

            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }

        return counts;
    }

    /**
     * Splits a string into chunks using deterministic transformation and boundaries.
     */
    public List<String> splitChunks(String input) {
        // Splits the first 64 characters into consecutive non-empty chunks, so joining the
        // returned list gives back those characters in order. A chunk closes after a character
        // whenever bit 2 of a running hash is clear, and any trailing partial chunk is added at
        // the end.
        int reverse = Integer.reverse(this.seed);
        int acc = 768976303;
        int mix = reverse ^ 0x2dd5a5af;

        if (input == null) {
            input = "";
        }

        // For null or empty input nothing is appended and sb stays empty, so the result is an
        // empty list.
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            int rounds = 4;
            int base;
            do {
                acc -= Integer.reverse(this.seed) ^ mix;
                int high = Integer.highestOneBit(this.seed) ^ mix;
                base = this.seed;
                mix -= high - (acc - base);
            } while (--rounds > 0);

            Integer.lowestOneBit(base);
            int t = (Integer.bitCount(this.seed) ^ acc) + ((acc | acc) ^ acc & 0x34);
            int u = t + (acc * mix ^ mix + t);

            // mix - c == c holds exactly when mix equals 2 * c modulo 2^32.
            if (mix - c != c) {
                acc = this.seed * acc + (acc + u);
                mix += (mix + mix) * 337 ^ acc - acc;
            } else {
                mix += Integer.rotateRight(mix, this.seed & 0x1f) - (acc ^ c);
            }

            sb.append(c);

            // Bit 2 (value 4) of the hash decides the boundary; the subtraction happens before the
            // XOR.
            if (((Integer.rotateLeft(acc, 9) - mix ^ u) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Computes a prefix checksum of longs XORing deterministic words.
     */
    public long[] xorPrefixLongs(int[] input) {
        // Builds one 64-bit word per element and returns running XORs: out[i] is word 0 ^ word 1 ^
        // ... ^ word i, so out[i] ^ out[i - 1] recovers word i and out[0] is word 0 itself.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 768976503;
        int mix = reverse ^ 0x2dd5a677;

        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];

        long checksum = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];

            // Only when acc shifted by state's low bits equals mix does the element's low five
            // bits enter state here.
            if (acc << (state & 0x1f) == mix) {
                state ^= mix ^ acc ^ acc << (v & 0x1f);
                acc -= mix + acc;
            } else {
                mix ^= state;
            }

            state ^= acc ^ mix;

            for (int j = 0; j < 4; j++) {
                // Four rounds compare acc - seed, as a signed int, with the round number 0..3, so
                // any negative difference takes the rotation path.
                if (acc - this.seed <= j) {
                    mix += Integer.rotateRight(mix, acc & 0x1f);
                } else {
                    mix = Integer.highestOneBit(state) ^ state;
                }
            }

            int zero = state ^ state;
            // zero is 0, so acc becomes (v + state) ^ (mix * 293).
            acc = zero + (v + state ^ (zero + mix) * 293);
            // checksum starts at 0L, so the first word is stored unchanged; the packed word uses
            // the same high/low layout as digestMatrix.
            checksum ^= (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;

            out[i] = checksum;
        }

        return out;
    }

    /**
     * Digests a matrix, reading each row from the end, into one long.
     */
    public long digestMatrixReverse(int[][] matrix) {
        // Visits each row of the 16 by 16 window from its last element back, skipping null rows,
        // so reversing the elements within a row can change the digest.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 768976033;
        int mix = reverse ^ 0x2dd5a4a1;

        int n = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][m - 1 - j];

                // state + (mix - state) leaves state equal to mix modulo 2^32, so the test below
                // holds exactly when seed is 0.
                state += mix - state;
                int t = acc - (acc + v);
                int base = this.seed;

                if (mix - base == state) {
                    int u = mix ^ state + v;
                    mix = u ^ ((u + u) * 85 ^ (u ^ state));
                } else {
                    mix = (base ^ mix) + (mix + state);
                }

                // The element enters t as -v, since acc - (acc + v) = -v, and again as the
                // rotation distance v & 0x1f.
                acc = t + ((mix << (mix & 0x1f)) - Integer.rotateRight(t, v & 0x1f));
            }
        }

        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales input doubles by deterministic factors.
     */
    public double[] scaleDoubles(double[] input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 768976333;
        int mix = bitCount ^ 0x2dd5a5cd;

        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long to int keeps the low 32 bits of the IEEE 754 pattern, so 1.0
            // (0x3FF0000000000000) contributes 0 here; doubleToLongBits maps every NaN to one
            // canonical pattern.
            int bits = (int) Double.doubleToLongBits(input[i]);
            mix += this.seed ^ mix;
            state -= bits ^ state ^ (state + mix) * 43;
            acc = (acc + mix) * 805 ^ (Integer.reverse(mix) ^ acc);

            for (int round = 0; round < 2; round++) {
                int base = this.seed;
                if ((state + base) * 909 >= 17) {
                    acc ^= base * mix;
                } else {
                    acc = mix >>> (mix & 0x1f);
                }
            }

            // Seven masked bits plus 1.0 give a scale from 1 to 128.
            double scale = ((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7f) + 1.0;
            // denom is at least 1, so the division below is never by zero; casting to double
            // before Math.abs turns Integer.MIN_VALUE into 2147483648.0, which Math.abs on the int
            // would leave negative.
            double denom = Math.abs((double) mix) + 1.0;
            // The result is the input times a factor from 1/denom to 128/denom; 0.0 and -0.0 keep
            // their sign, NaN stays NaN, and infinities stay infinite with their sign.
            out[i] = input[i] * scale / denom;
        }

        return out;
    }

    /**
     * Generates a deterministic mixed-long sequence.
     */
    public List<Long> generateMixedLongs(int len) {
        int h = this.seed ^ len;
        int k = Integer.reverse(h) ^ 0x2dd5a60d;

        List<Long> out = new ArrayList<Long>();
        // The count is clamped to 0..64 as in the other generators.
        int n = Math.min(64, Math.max(0, len));

        for (int i = 0; i < n; i++) {
            int base = this.seed;
            int t = k - ((0x2dd5a60d | base) ^ 0x204 ^ h + base) + (h + i) * 747;
            k = t + (768976397 - t);
            h = 768976397 * base + (768976397 + base);

            // (h ^ i) & 3 selects the update: 0 alters k, 1 alters h, and 2 or 3 take the default,
            // which also alters h.
            switch ((h ^ i) & 3) {
                case 0:
                    k ^= base * 768976397 + Integer.rotateRight(h, k & 0x1f);
                    break;

                case 1:
                    h = (h + k) * 61;
                    break;

                default:
                    h ^= (base + k) * 925 ^ Integer.rotateRight(h, h & 0x1f);
                    break;
            }

            long value = (long) (Integer.rotateLeft(768976397, 21) ^ h ^ k) << 32 ^ 768976397 & 0xffffffffL;
            out.add(value);
        }

        return out;
    }

    /**
     * Mixes one integer with a deterministic branching rule.
     */
    public int mixInt(int input) {
        int h = this.seed ^ input;
        int k = Integer.reverse(h) ^ 0x2dd5a553;
        int m = 768976211 + (h - 768976211 - Integer.rotateLeft(768976211, 19));
        int base = this.seed;

        // << binds tighter than &, so branch is (k << (seed & 0x1f)) & 3; any shift of 2 or more
        // clears the low two bits and gives 0, so only seeds whose low five bits are 0 or 1 reach
        // the other cases.
        int branch = k << (base & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    int left;
                    int right;
                    if (branch != 3) {
                        left = h - base;
                        right = k >>> (base & 0x1f);
                    } else {
                        left = (k + h) * 499;
                        right = k - k;
                    }
                    k += left ^ right;
                } else {
                    h = (h ^ input) + (k ^ h);
                }
            } else {
                m ^= m;
            }
        } else {
            k -= m >>> (h & 0x1f);
        }

        // & binds before ^, and m | m is m, so low is (m & 0x247) ^ m.
        int low = m & 0x247 ^ (m | m);
        int t = h ^ (h >> (base & 0x1f)) - Integer.rotateRight(h, base & 0x1f);
        int u = t + ((k >>> (input & 0x1f)) - (t - this.seed));
        // Additive operators bind before ^, so the last term is rotateLeft(low, 7) + k.
        return Integer.bitCount(k) ^ k ^ u ^ Integer.rotateLeft(low, 7) + k;
    }

    /**
     * Splits a string, read from the end, into chunks at deterministic boundaries.
     */
    public String[] splitTokens(String input) {
        // Returns chunks of the first 64 characters read from the end, so each chunk holds
        // characters in reverse order, and joining the array for "abc" gives "cba". A chunk closes
        // when the hash's low two bits are both zero.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 768976843;
        int mix = reverse ^ 0x2dd5a7cb;

        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);

            // seed + acc is compared as a signed int with the character code 0..65535, so a sum
            // that wraps negative always takes the else branch.
            if (this.seed + acc >= c) {
                state ^= Integer.reverse(c) ^ state;
                acc += acc * mix;
            } else {
                mix = mix * mix ^ (Integer.highestOneBit(state) ^ acc);
            }

            int t = acc + (acc >>> (acc & 0x1f));
            acc = (t + state) * 555 + (mix - ((mix + mix) * 669 - (mix >> (state & 0x1f))) + this.seed) * 191;
            mix = (acc | acc) ^ acc & 0x265;

            sb.append(c);

            if (((Integer.rotateLeft(acc, 15) - mix ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        // toArray with an array of exactly the list's size fills and returns that array; an empty
        // list gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Transforms bytes to bytes through deterministic arithmetic.
     */
    public byte[] transformBytes(byte[] input, int key) {
        // key and seed together start h, so the same bytes under different keys map differently;
        // the output length equals the capped input length, at most 32.
        int h = key ^ this.seed;
        int reverse = Integer.reverse(h);
        int acc = 768976051;
        int mix = reverse ^ 0x2dd5a4b3;

        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // b is signed, so bytes 0x80..0xff enter the arithmetic as -128..-1.
            byte b = input[i];
            int t = h - h ^ ((acc | b) ^ acc & 0x2dd) + Integer.rotateRight(h, acc & 0x1f);
            int base = this.seed;
            int u = mix * base ^ (b + t) * 145 ^ t;
            int product = u * h;
            mix = (u + u) * 717 ^ product;

            int branch = product & 3;
            // product & 3 picks acc: 2 or 3 give u + (u - seed), 1 gives u ^ ((seed + h) * 857),
            // and 0 gives the form after the colon.
            acc = branch != 0 ? branch != 1 ? u + (u - base) : u ^ (base + h) * 857
                    : u - ((Integer.lowestOneBit(base) ^ mix) + (u + mix));

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) - mix ^ h);
        }

        return out;
    }

    /**
     * Builds a histogram of six buckets from the characters of a string.
     */
    public int[] histogramModSix(String input) {
        // Reads the first 64 characters from the end and adds 1 to 4 to one of six bins per
        // character, so the bin total lies between n and 4n; null or empty input returns all
        // zeros.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 768976719;
        int mix = reverseBytes ^ 0x2dd5a74f;

        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        int[] bins = new int[6];

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = mix ^ (Integer.highestOneBit(acc) ^ state) - ((c | mix) ^ mix & 0x273);
            int low = Integer.lowestOneBit(this.seed) ^ state;
            state = ((state | low) ^ low & 0x42) + (t + low) * 543;

            if ((state + t) * 149 != low) {
                mix = t + Integer.rotateRight(state, this.seed & 0x1f);
                low = mix << (low & 0x1f) ^ ((this.seed | low) ^ low & 0x1eb);
            } else {
                mix = t + t * t;
            }

            acc = low - (mix >> (this.seed & 0x1f));
            // The bin index is the sign-cleared hash % 6 (0..5), and the weight is mix's low two
            // bits plus 1.
            bins[((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }

        return bins;
    }

    /**
     * Prefixes map keys with deterministic suffix hashes.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        // Builds a new LinkedHashMap whose keys are prefix + original key + a hex suffix, in the
        // input map's iteration order; state carries across entries, so the suffixes depend on
        // that order. Values are stored as their string form.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 768976683;
        int mix = bitCount ^ 0x2dd5a72b;

        Map<String, String> outMap = new LinkedHashMap<String, String>();
        if (input == null) {
            // A null map returns the empty map before any hashing; a null prefix is treated as
            // empty below.
            return outMap;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", which then hashes and prints as that
            // text; null values likewise become "null" in the output.
            String key = String.valueOf(e.getKey());
            int hs = key.hashCode();

            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            int base = this.seed;
            acc += rotated + ((mix | base) ^ mix & 0x104);

            if (((state | acc) ^ state & 0x32a) >= hs) {
                int t = mix + (Integer.lowestOneBit(base) ^ acc ^ mix - hs);
                mix = Integer.rotateRight(state, state & 0x1f) ^ t;
            } else {
                acc = Integer.rotateLeft(state, acc & 0x1f) + (acc ^ mix) ^ acc;
            }

            int rounds = 4;
            while (--rounds > 0) {
            }
            Integer.rotateLeft(mix, acc & 0x1f);
            state = mix ^ hs;

            // toHexString of the full int gives 1 to 8 unpadded lowercase hex digits, 8 for any
            // negative value; if two entries build the same key, the later put replaces the value
            // but keeps the first key's position.
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 20) ^ state ^ mix);
            outMap.put(outKey, String.valueOf(e.getValue()));
        }

        return outMap;
    }

    /**
     * Counts trimmed strings with a hash suffix.
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        // Counts with the same trimmed-key scheme as countStrings, taking the suffix bits from a
        // third update path; keys keep first-seen order and each count starts at 1.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 768976388;
        int mix = reverse ^ 0x2dd5a604;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = input[i];
            int hs = (s == null ? 0 : s.hashCode());

            int t = mix - (Integer.rotateLeft(mix, hs & 0x1f) - Integer.rotateRight(mix, this.seed & 0x1f));
            acc -= (this.seed | state) ^ state & 0x3c1 ^ acc * acc;
            int u = t ^ state - hs;
            state ^= hs ^ acc;
            mix = u + (state * u + Integer.rotateRight(acc, u & 0x1f));

            // The 0x1F mask limits the suffix to "0" through "1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x1F);

            Integer prev = out.get(key);
            int cnt = (prev == null ? 0 : prev) + 1;
            out.put(key, cnt);
        }

        return out;
    }

    /**
     * Produces one deterministic int per input element.
     */
    public int[] mixIntArray(int[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 768976377;
        int mix = reverseBytes ^ 0x2dd5a5f9;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int[] values = new int[3];
            int base = this.seed;
            int t = acc + (acc + base);
            state += (Integer.bitCount(base) ^ mix) + (this.seed + t) * 569;
            values[0] = mix * mix;
            values[1] = state ^ state;
            values[2] = state - mix;
            // Three rounds fold the snapshots taken above into state; the snapshots do not follow
            // state as it changes inside the loop.
            for (int g = 0; g < 3; g++) {
                state += t - mix - (state - values[g]);
            }
            int base2 = this.seed;
            // << binds tighter than ^, so mix grows by ((t + seed) * 549) ^ (mix << (seed &
            // 0x1f)).
            mix += (t + base2) * 549 ^ mix << (base2 & 0x1f);
            acc = t - ((t ^ t) + ((base2 | state) ^ state & 0x68));
            out[i] = Integer.rotateLeft(acc, 25) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Combines two ints into one deterministic salted value.
     */
    public int mixTwoInts(int v1, int v2) {
        // v1 and v2 enter h symmetrically through XOR, but v1 is also used on its own below, so
        // swapping the arguments can change the result.
        int h = v2 ^ v1 ^ this.seed;
        int k = Integer.bitCount(h) ^ 0x2dd5a722;
        int base = this.seed;
        int t = k + (k * k + (k ^ base));
        int merged = t | h;
        int acc = 768976674 - ((t & 0x97 ^ merged) - (t - t));

        // ((acc | h) ^ (acc & 0x2e2)) & 3 picks one of four updates: 0 rotates acc, 1 subtracts h
        // * h from t, 2 XORs into t, and 3 subtracts h - seed from acc.
        int branch = ((acc | h) ^ acc & 0x2e2) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc ^= (t + h) * 633;
                    } else {
                        acc -= h - base;
                    }
                } else {
                    t ^= t + h + ((h | v1) ^ h & 0x222);
                }
            } else {
                t -= h * h;
            }
        } else {
            acc = Integer.rotateLeft(acc, acc & 0x1f) + (merged ^ t & 0x31c);
        }

        // acc - acc is 0, so this tests whether v1 is 0 or negative.
        if (acc - acc >= v1) {
            t = acc + (v1 * t ^ h >>> (t & 0x1f) ^ t);
        } else {
            acc -= (acc + h) * 605;
        }

        int u = acc - acc ^ t;
        // + binds before ^, so the result is h ^ (rotateLeft(acc, 18) + u).
        return h ^ Integer.rotateLeft(acc, 18) + u;
    }

    /**
     * Combines two ints into one deterministic salted value.
     */
    public int mixPairInts(int v1, int v2) {
        // Starts symmetrically like mixTwoInts, but v1 alone sets a rotation distance in one
        // branch, so argument order can matter.
        int h = v2 ^ v1 ^ this.seed;
        int k = Integer.reverseBytes(h) ^ 0x2dd5a7ef;
        int base = this.seed;
        int t = k ^ h * base;
        int u = h + (((base | h) ^ h & 0x7e) - (Integer.reverse(h) ^ t));
        int m = 0x2dd5a7ef ^ Integer.rotateRight(u, this.seed & 0x1f);

        // The product wraps before the signed comparison with t; the true path mixes v1's low five
        // bits into t, and the other sets m to t * u.
        if ((t + m) * 397 < t) {
            int r = Integer.rotateLeft(u, v1 & 0x1f) ^ t;
            t = r - this.seed + ((m | r) ^ m & 0x2da) ^ r;
        } else {
            m = t * u;
        }

        // Each round overwrites t, so after the loop t is m ^ 2.
        for (int round = 0; round < 3; round++) {
            t = m ^ round;
        }

        int w = (t + u) * 845 ^ Integer.rotateLeft(t, m & 0x1f) ^ m;
        // Additive operators bind before ^, so the result is (rotateLeft(w, 11) + (t ^ (t >>> (w &
        // 0x1f)))) ^ u.
        return Integer.rotateLeft(w, 11) + (t ^ t >>> (w & 0x1f)) ^ u;
    }

    /**
     * Mixes one integer after passing it through a ChecksumMixer.
     */
    public int mixWithHelper(int input) {
        // A new ChecksumMixer is created on every call, and its scrambleInt result, not the raw
        // input, drives the rest of the mix.
        int mixed = new ChecksumMixer().scrambleInt(input);
        int h = seed ^ mixed;
        int rot = Integer.rotateRight(Integer.bitCount(h) ^ 0x2dd5a673, 19);
        int m = 768976499 + ((seed | h) ^ h & 0x110);
        int t = ((m | rot) ^ m & 0x188) + (m + rot) * 481;
        int u = Integer.rotateLeft(t, mixed & 0x1f) - h * t;

        // rounds starts at 1, so the body runs once and the next check returns; that return is the
        // only exit.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(t, 22) ^ u - (u - rot) ^ rot;
            }
            // Signed comparison of rot - t with t, both computed with wraparound.
            if (rot - t >= t) {
                u += u + mixed + (u >> (t & 0x1f));
            } else {
                rot = rot - u + t * u;
            }
            rounds = next;
        }
    }

    /**
     * Creates a digest of a matrix using a different mixing route.
     */
    public long digestMatrixAlt(int[][] matrix) {
        // Visits the 16 by 16 window row by row, each row from its last column back, skipping null
        // rows, and packs acc, mix and state into one long.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 768976512;
        int mix = reverse ^ 0x2dd5a680;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                state += (acc | acc) ^ acc & 0x3a6;
                int base = this.seed;
                mix ^= base;
                acc -= state * state;

                int shift = state & 0x1f;

                // (acc >> shift) & 3 picks: 0 replaces acc with a rotation of mix, 1 sets state to
                // acc - seed, and 2 or 3 fold doubled acc into mix.
                switch (acc >> shift & 3) {
                    case 0:
                        acc = Integer.rotateLeft(mix, shift);
                        break;

                    case 1:
                        state = state ^ state ^ acc - base;
                        break;

                    default:
                        mix ^= (acc + acc) * 959;
                        break;
                }
            }
        }

        // Same high/low packing as digestMatrix, with a different rotation and combination in the
        // high word.
        return (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Prefixes map keys and appends a hex hash suffix using another mixing sequence.
     */
    public Map<String, String> prefixMapKeysHex(Map<String, String> input, String prefix) {
        // Produces the same output shape as prefixMapKeys (prefix + key + unpadded hex suffix,
        // values as strings, later duplicate keys overwrite) through a different hash update;
        // state carries between entries in the input map's iteration order.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 768976914;
        int mix = bitCount ^ 0x2dd5a812;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hs = key.hashCode();

            // mix - hs - (acc - hs) equals mix - acc, so the key hash cancels here and enters
            // later through acc = state ^ hs.
            state ^= mix - hs - (acc - hs);
            int t = acc + (acc * state - (mix + acc));

            // Only when t + state, a wrapping signed sum, is at least 30 does mix take the extra
            // term.
            if (t + state >= 30) {
                mix += t & 0x149 ^ (this.seed | t);
            }

            acc = state ^ hs;
            mix ^= (this.seed + acc) * 463;

            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 12) + mix ^ state);
            out.put(outKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Sorts integers after transformation using selection sort.
     */
    public int[] sortTransformedInts(int[] input, boolean descending) {
        // Fills a new array of the capped input length with hashed values, then selection-sorts it
        // in place; a null array gives an empty result.
        int state = this.seed;
        Integer.reverseBytes(state);

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        int acc = 768976920;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int zero = acc - acc;
            int base = this.seed;
            // zero is 0, so t reduces to (state + seed) * 927 with wraparound.
            int t = zero - (zero * zero - (state + base) * 927);
            acc ^= t + base;
            int u = t + (base + acc) * 55;

            for (int round = 0; round < 2; round++) {
                if (acc * u > acc) {
                    state ^= (u >>> (state & 0x1f)) - Integer.rotateLeft(state, this.seed & 0x1f);
                } else {
                    u += Integer.rotateRight(acc, acc & 0x1f) - (Integer.lowestOneBit(acc) ^ u);
                }
            }

            // u * u wraps, so square can be negative, and the signed test below compares bit
            // patterns as ints rather than true magnitudes.
            int square = u * u;
            if (square <= state) {
                u -= square;
            } else {
                state += (u + u) * 201 - (state & 0x9b ^ state);
            }

            // + binds before ^, so the stored value is state ^ (rotateLeft(acc, 16) + u).
            out[i] = state ^ Integer.rotateLeft(acc, 16) + u;
        }

        // The same unstable selection sort as selectSortMixed; equal ints are indistinguishable in
        // the result.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Hashes character code mixtures of a string.
     */
    public String hashStringChars(String input) {
        // Reads forward like hashString, giving one character from space to underscore for each of
        // the first 64 input characters, and the hash of a prefix is a prefix of the hash.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 768976197;
        int mix = bitCount ^ 0x2dd5a545;

        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // A fresh four-word scratch array per character; each word snapshots state, acc or d
            // before the rounds below change state.
            int[] g = new int[4];

            char c = input.charAt(i);
            int shift = c & 0x1f;
            int d = mix - Integer.rotateLeft(acc, shift);

            g[0] = (state | acc) ^ state & 0x172;
            g[1] = Integer.reverseBytes(d) ^ state;
            g[2] = d >>> (state & 0x1f);
            g[3] = this.seed ^ state;

            for (int k = 0; k < 4; k++) {
                state ^= Integer.rotateLeft(state, this.seed & 0x1f) + (g[k] ^ acc);
            }

            int e = state + (state >> (this.seed & 0x1f));
            int rotated;
            // The product wraps; the signed comparison with 29 chooses whether d is rotated by acc
            // or e is remixed with the character and its shift.
            if ((d + acc) * 159 >= 29) {
                rotated = Integer.rotateLeft(d, acc & 0x1f);
                d += ((acc | rotated) ^ acc & 0x1cf) + acc * rotated;
            } else {
                rotated = e ^ ((c | acc) ^ acc & 0x39d ^ Integer.rotateRight(e, shift));
            }

            state = rotated ^ Integer.rotateRight(rotated, d & 0x1f);
            mix = d * acc;
            acc -= state - mix;

            sb.append((char) (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Digests a matrix, reading each row from the end, into one long using a third mixing route.
     */
    public long digestMatrixMix(int[][] matrix) {
        // Reads each row of the 16 by 16 window backward, skipping null rows; each element feeds
        // t, its square and state, and the result is packed like the other digests.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 768976009;
        int mix = bitCount ^ 0x2dd5a489;

        int n = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int n2 = Math.min(row.length, 16);
            for (int j = 0; j < n2; j++) {
                int v = matrix[i][n2 - 1 - j];

                for (int k = 0; k < 3; k++) {
                    // The comparison uses 2 * acc with wraparound; the second choice is acc ^ mix
                    // ^ (mix - mix), which is acc ^ mix.
                    acc -= acc + acc >= mix ? state * acc : acc ^ mix ^ mix - mix;
                }

                int t = mix + (mix - v);
                int square = t * t;
                // mix becomes t * (1 - seed) modulo 2^32.
                mix = t - this.seed * t;
                state = square ^ (v * square ^ (mix ^ acc));
                acc -= (acc | state) ^ acc & 0x1d ^ Integer.rotateRight(state, state & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 30) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits a string, read from the end, into chunks wherever a hash bit is clear.
     */
    public String[] splitByParity(String input) {
        // Splits the first 64 characters, read from the end, into non-empty chunks of reversed
        // text that join to the reversed prefix; a chunk closes whenever bit 0 of the hash is
        // clear.
        int acc = Integer.reverseBytes(seed) ^ 0x2dd5a746;

        if (input == null) {
            input = "";
        }

        int L = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = input.charAt(L - 1 - i);
            Integer.rotateLeft(768976710, 6);
            for (int round = 0; round < 3; round++) {
            }
            // acc ^ acc is 0, so high is highestOneBit(seed) ^ acc.
            int high = (Integer.highestOneBit(seed) ^ acc) - (acc ^ acc);
            // - and << bind before ^, so acc becomes (acc - (seed + acc)) ^ (high << (high &
            // 0x1f)), and the first part is simply -seed.
            acc = acc - (seed + acc) ^ high << (high & 0x1f);
            sb.append(c);

            // The character enters only this boundary test, through high * c; the chunks
            // themselves hold the original characters.
            if (((Integer.rotateLeft(768976710, 7) - acc ^ high + (high * c ^ 768976710 * acc)) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }
}
