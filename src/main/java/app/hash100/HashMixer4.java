/*
 * Scrambles ints, longs, bytes, strings, int matrices and counts into deterministic outputs that
 * depend on the public seed field. Each routine starts its own registers (usually state, hash and
 * carry) from seed and a fixed constant. It then walks a capped prefix of its input one element at
 * a time, threading those registers through rotations, bit and byte reversals, multiplies and
 * branches on their own low bits, so later steps see the effect of earlier ones. The final
 * registers become an int or byte array (some then sorted), a single int, a long whose upper and
 * lower 32-bit halves come from different registers, string chunks, tallies or a bucket map. No
 * routine calls another or writes any field, so calls may come in any order and repeat with equal
 * results while seed is unchanged, except that mixViaHelper also depends on another class's
 * result.
 */
package app.hash100;

import hashing.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer, long, byte and string mixing routines driven by {@link #seed}.
 * Every routine reads at most a fixed number of input elements (16, 32 or 64).
 */
public final class HashMixer4 {

    /**
     * Public and mutable: every routine rereads it during the call, often once per element, so
     * reassigning it changes all later outputs for the same input. A new instance starts from
     * 403343.
     */
    public int seed = 403343;

    /**
     * Set once by the constructor to a fixed literal, so every instance holds the same value.
     */
    public final long key;

    public HashMixer4() {
        key = 44461733L;
    }

    /**
     * Produces one mixed int per input element for up to the first 32 elements, then sorts those
     * mixed ints in place, so position i of the result no longer corresponds to input i. A null
     * array yields an empty array rather than an exception.
     */
    public int[] sortedRotateMix(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 44461883;
        int carry = reverseBytes ^ 0x2a66f3b;
        int start = 0;
        int count;
        // Null and empty input both give count 0, which skips both loops and returns a zero-length
        // array.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        // hash, carry and state persist across elements, so each output depends on every earlier
        // element as well as the current one.
        for (int index = 0; index < count; index++) {
            int value = values[index];
            carry ^= hash ^ value;
            for (int round = 0; round < 4; round++) {
                // The rotate distance is re-derived from state each round. Masking with 0x1f keeps
                // it in 0..31, which matches how Java already reduces int shift counts.
                int shift = state & 0x1f;
                carry = Integer.rotateRight(hash, shift);
                state = (carry >>> shift) - Integer.rotateLeft(carry, carry & 0x1f);
            }
            hash = carry - (hash - (Integer.reverse(state) ^ carry ^ Integer.rotateRight(state, value & 0x1f))) - this.seed * state;
            int round = 2;
            // The do-while runs exactly twice, with round 2 and then 1, so highestOneBit
            // contributes 2 and then 1.
            do {
                hash ^= (Integer.lowestOneBit(value) ^ carry) + (hash << (carry & 0x1f));
                state = (state ^ Integer.highestOneBit(round)) + state * state;
            } while (--round > 0);
            // Addition binds tighter than XOR, so this is (rotateLeft(hash, 25) + carry) ^ state.
            out[index] = Integer.rotateLeft(hash, 25) + carry ^ state;
        }
        // selection sort, ascending or descending
        int next;
        // Selection sort over the mixed values: each pass finds the extreme of out[start..count-1]
        // and swaps it to start. Ascending trace on {5, 1, 3}: start 0 picks 1, giving {1, 5, 3};
        // start 1 picks 3, giving {1, 3, 5}; start 2 has nothing left to scan.
        for (; start < count; start = next) {
            int candidate;
            // next is set to start + 1, so the outer loop advances one slot per pass and the inner
            // scan begins just past start.
            next = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                // Strict comparisons keep the first extreme found when values tie, so an equal
                // later value never replaces best.
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            // When best equals start, this swap rewrites the same slot and leaves the array
            // unchanged.
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Steps through up to 32 elements from the last toward the first and packs its three registers
     * into one long. Null or empty input returns the packing of the starting registers.
     */
    public long mixLongsFold(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 44462024;
        int carry = reverse ^ 0x2a66fc8;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // Reads in reverse: with count 3 the loop visits indices 2, 1 and then 0.
            long value = values[count - 1 - index];
            carry -= Integer.rotateLeft(hash, hash & 0x1f) ^ Integer.rotateLeft(carry, this.seed & 0x1f);
            // & binds tighter than ^, so this adds (seed | hash) ^ (hash & 0x225).
            state += (this.seed | hash) ^ hash & 0x225;
            int round = 3;
            do {
                state ^= Integer.rotateRight(state, this.seed & 0x1f);
                Integer.rotateLeft(state, this.seed & 0x1f);
            } while (--round > 0);
            int rotateLeft = Integer.rotateLeft(state, carry & 0x1f);
            int shift = state & 0x1f;
            hash = rotateLeft - ((carry << shift) - Integer.rotateLeft(rotateLeft, shift));
            // Masking with 3 keeps branch in 0..3, and the nested ifs route 0, 1, 2 and 3 to four
            // different update arms.
            int branch = 3 & ((hash | hash) ^ hash & 0x4a);
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= state ^ hash ^ this.seed * carry;
                    } else {
                        hash ^= state >>> shift;
                    }
                } else {
                    carry = this.seed + hash ^ (carry ^ Integer.reverse(hash));
                }
            } else {
                state += (state ^ state) - (this.seed ^ hash);
            }
        }
        // Shifting the sign-extended int left by 32 leaves the low half zero, and hash &
        // 0xffffffffL has no high bits, so the XOR concatenates the two halves. The upper half is
        // rotateLeft(hash, 15) ^ state ^ carry and the lower half is hash. For example, an upper
        // int of 1 with hash -1 gives 0x00000001FFFFFFFFL.
        return (long) (Integer.rotateLeft(hash, 15) ^ state ^ carry) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Mixes one int with the seed using straight-line code followed by a three-step fold.
     */
    public int mixTriple(int value) {
        int[] parts = new int[3];
        int mixed = seed ^ value;
        int t = Integer.reverse(mixed) ^ 0x2a66f41;
        // Operator precedence makes this (0x2a66f41 | value) ^ ((seed | t) ^ (t & 0x134)). The
        // same rule, & before ^, applies to every masked term in this class.
        int u = (0x2a66f41 | value) ^ ((seed | t) ^ t & 0x134);
        int v = t + ((u | t) ^ u & 0x317);
        int hash = mixed - (Integer.rotateLeft(v, v & 0x1f) - (Integer.reverse(value) ^ v));
        int w = u & 0x398 ^ (u | v);
        parts[0] = (seed | v) ^ v & 0x169;
        parts[1] = w ^ v;
        parts[2] = (value | w) ^ w & 0x357;
        // Each step rotates v by the current low five bits of hash, so the parts are folded in a
        // fixed order and reordering them changes the result.
        for (int k = 0; k < 3; k++) {
            hash ^= Integer.rotateRight(v, hash & 0x1f) ^ ((parts[k] | hash) ^ hash & 0x206);
        }
        // highestOneBit keeps only the top set bit of hash, or 0 when hash is 0.
        int r = v + (Integer.highestOneBit(hash) ^ v);
        return Integer.rotateLeft(w, 3) + r ^ hash;
    }

    /**
     * Same contract as sortedRotateMix: up to 32 mixed ints, then an in-place selection sort whose
     * direction follows descending.
     */
    public int[] sortedBranchMix(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 44462687;
        int carry = reverseBytes ^ 0x2a6725f;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // >>> is an unsigned shift, so carry's sign bit never spreads into the upper bits of
            // the shifted term.
            int t = carry + (carry >>> (state & 0x1f));
            int branch = (hash ^ hash) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += t + hash - (this.seed + state);
                        } else {
                            int seedValue = this.seed;
                            t += (seedValue | state) ^ state & 0x120 ^ t * seedValue;
                        }
                    } else {
                        hash += this.seed * state - (Integer.reverseBytes(t) ^ t);
                    }
                } else {
                    hash -= (Integer.reverseBytes(t) ^ state) - (t + state);
                }
            } else {
                hash ^= hash * hash - state * t;
            }
            int u = state + ((hash ^ hash) - (this.seed ^ hash));
            hash -= hash >> (u & 0x1f);
            state = u ^ (Integer.reverse(hash) ^ u ^ (Integer.reverse(this.seed) ^ u));
            // carry is rebuilt from this element's t and hash so that the next element starts from
            // it.
            carry = t + hash;
            // Evaluated as (rotateLeft(hash, 31) + carry) ^ state.
            out[index] = Integer.rotateLeft(hash, 31) + carry ^ state;
        }
        // selection sort, ascending or descending
        int next;
        // Selection sort again. Descending trace on {2, 9, 4}: start 0 picks 9, giving {9, 2, 4};
        // start 1 picks 4, giving {9, 4, 2}.
        for (; start < count; start = next) {
            int candidate;
            next = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Tallies up to the first 64 characters, visited last to first, into 14 slots. Each visited
     * character adds between 1 and 4 to exactly one slot, so the slot sum lies between len and 4 *
     * len. Null or empty input returns 14 zeros.
     */
    public int[] countWideBuckets(String input) {
        int state = this.seed;
        int hash = 0x2a66fc0 ^ Integer.bitCount(state);
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters count. The reversed walk below runs over that prefix, not
        // over the string's last 64 characters.
        int len = Math.min(input.length(), 64);
        int[] counts = new int[14];
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(len - 1 - index);
            int t = state >>> (state & 0x1f);
            // Four rounds, each folding a rotation of state into hash; t ends as the product from
            // the final round.
            for (int round = 0; round < 4; round++) {
                hash ^= Integer.rotateLeft(state, this.seed & 0x1f);
                t = state * hash;
            }
            state = (state ^ Integer.rotateLeft(state, ch & 0x1f) + (Integer.bitCount(t) ^ hash)) + ((ch | t) ^ t & 0x1a2);
            hash ^= Integer.reverseBytes(hash);
            // This loop runs twice, with round 2 then 1 and remaining 1 then 0, and exits once
            // round reaches 0.
            int round = 2;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                // Signed comparison, so a hash - remaining that wrapped negative counts as smaller
                // than t.
                if (hash - remaining < t) {
                    state = t + t - (t ^ hash);
                } else {
                    hash += hash >>> (this.seed & 0x1f);
                }
                round = remaining;
            }
            // Clearing the sign bit keeps the remainder non-negative, so the slot is 0..13. For
            // example, a mix of -1 becomes 2147483647, whose remainder mod 14 is 1. The increment
            // (hash & 3) + 1 is always 1..4.
            counts[((Integer.rotateLeft(t, 28) + hash ^ state) & 0x7fffffff) % 14] += (hash & 3) + 1;
        }
        return counts;
    }

    /**
     * Same output contract as the other sorted methods: up to 32 mixed ints, sorted in place by
     * the descending flag.
     */
    public int[] sortedMultiplyMix(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 44462515;
        int carry = reverse ^ 0x2a671b3;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = hash + ((this.seed | carry) ^ carry & 0x98 ^ (Integer.reverse(state) ^ state));
            // lowestOneBit(value) isolates the element's lowest set bit (0 for 0); this is where
            // the element first enters the step.
            int u = t - ((t + carry) * 241 ^ (Integer.lowestOneBit(value) ^ t));
            int seedValue = this.seed;
            int v = u + (state - seedValue + Integer.rotateLeft(u, seedValue & 0x1f));
            int w = v - (Integer.reverseBytes(v) ^ state ^ (Integer.lowestOneBit(this.seed) ^ v));
            hash = w - state * w;
            // With round starting at 1, this loop body runs exactly once per element.
            int round = 1;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                hash += (hash + value) * 373;
                state ^= (carry + carry) * 925;
                round = remaining;
            }
            // Two rounds. The branch compares carry + state with 29 as signed ints, so a sum that
            // wrapped negative takes the else arm.
            for (int k = 0; k < 2; k++) {
                int sum = carry + state;
                if (sum > 29) {
                    hash ^= sum - (carry + hash);
                } else {
                    hash += carry * carry - (carry + k) * 669;
                }
            }
            // Evaluated as (rotateLeft(hash, 19) - carry) ^ state.
            out[index] = Integer.rotateLeft(hash, 19) - carry ^ state;
        }
        // selection sort, ascending or descending
        int next;
        // Selection sort, as in sortedRotateMix.
        for (; start < count; start = next) {
            int candidate;
            next = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, taken last to first, into consecutive chunks whose boundaries
     * follow the mixing registers. Joining the returned strings gives that prefix reversed; for
     * example, "abc" yields chunks that join to "cba". No chunk is empty, and null or empty input
     * returns an empty list.
     */
    public List<String> splitToList(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 44461746;
        int carry = reverse ^ 0x2a66eb2;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(len - 1 - index);
            // Branch 1 makes no update here, branches 2 and 3 share the carry update, and branch 0
            // folds the character into hash.
            int branch = (Integer.highestOneBit(state) ^ hash) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    carry ^= (carry + carry) * 541;
                }
            } else {
                hash ^= carry + ch + (carry - this.seed);
            }
            int t = carry - (Integer.reverse(carry) ^ hash);
            state = Integer.reverseBytes(t) ^ t;
            // Unsigned shift: t is treated as 0..2^32-1 before shifting, and the result is then
            // compared with 7 as a signed int.
            if (t >>> (hash & 0x1f) <= 7) {
                state += (Integer.lowestOneBit(this.seed) ^ state) - (hash + state) * 405;
                hash ^= Integer.bitCount(this.seed) ^ hash;
            } else {
                t ^= Integer.bitCount(this.seed) ^ state;
            }
            carry = t - (hash << (t & 0x1f));
            // The character is appended before the boundary test, so a chunk always ends with the
            // character that closed it.
            builder.append(ch);
            // A chunk closes when the low two bits of the final mix are both zero.
            if (((Integer.rotateLeft(hash, 24) ^ state ^ carry) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the partial chunk left at the end; the length check keeps empty strings out of
        // the result.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Mixes up to 32 ints, then orders them with an insertion sort rather than a selection sort.
     * Null input returns an empty array.
     */
    public int[] insertionSortedMix(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 44461791;
        int carry = reverseBytes ^ 0x2a66edf;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // Runs twice per element, with remaining 1 then 0.
            int round = 2;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                state += (hash ^ remaining) != carry ? state - state ^ (Integer.reverseBytes(carry) ^ state) : carry ^ remaining;
                round = remaining;
            }
            int t = Integer.reverse(carry) ^ carry;
            // Signed comparison of the element's reversed bytes, XORed with carry, against the
            // element itself. It chooses between folding seed into t and carry and resetting state
            // from the reversed element.
            if ((Integer.reverseBytes(value) ^ carry) < value) {
                t += this.seed * t;
                carry += carry * t;
            } else {
                state = Integer.reverse(value) ^ carry;
            }
            hash = t + (carry - carry ^ (state ^ state));
            // Evaluated as (rotateLeft(hash, 5) - carry) ^ state.
            out[index] = Integer.rotateLeft(hash, 5) - carry ^ state;
        }
        // insertion sort, ascending or descending
        for (int pos = 1; pos < count; pos++) {
            // Insertion sort: each pass lifts out[pos] and shifts earlier values that are larger
            // (or, when descending, smaller) one slot right. Ascending trace on {3, 1, 2}: pos 1
            // gives {1, 3, 2} and pos 2 gives {1, 2, 3}.
            int current = out[pos];
            int prev;
            // Strict comparisons stop at an equal value, so equal values keep their relative
            // order. The prev >= 0 check stops the scan at the front of the array.
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < current : out[prev] > current); prev--) {
                out[prev + 1] = out[prev];
            }
            // The scan exits one slot left of the insertion point, possibly at -1, so prev is
            // incremented before storing.
            prev++;
            out[prev] = current;
        }
        return out;
    }

    /**
     * Like splitToList, but returns an array and closes a chunk when bit 1 of the final mix is
     * clear. Chunks still join to the reversed first-64-character prefix.
     */
    public String[] splitReversedByBit1(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 44462509;
        int carry = reverse ^ 0x2a671ad;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(len - 1 - index);
            // The character enters the registers here, through (hash + ch) multiplied into t.
            int t = hash - (hash + ch) * 631;
            int u = t + state;
            carry -= carry * t ^ u;
            hash = t - u;
            int round = 2;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                // Unsigned shift compared as signed ints: when carry is negative, the shifted
                // value is either carry itself or non-negative, so a negative carry always takes
                // the first arm.
                if (carry >>> (state & 0x1f) >= carry) {
                    hash -= hash ^ hash;
                } else {
                    carry ^= this.seed * hash - hash * state;
                }
                round = remaining;
            }
            builder.append(ch);
            // Chunk boundary test on bit 1 only.
            if (((Integer.rotateLeft(hash, 15) ^ state ^ carry) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Sizing the target array to the list lets toArray fill it directly.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Folds up to 32 longs, first to last, into one long built from hash, state and carry.
     */
    public long foldLongsForward(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 44461801;
        int carry = bitCount ^ 0x2a66ee9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the 64-bit element to 32 bits by XORing its halves; for 0x0000000100000002L
            // the folded value is 3.
            int folded = (int) (value ^ value >>> 32);
            int t = hash * folded ^ hash >> (carry & 0x1f);
            // Parsed as ((carry | t) ^ (carry & 0x2a4)) <= t, a signed comparison that chooses
            // whether hash or carry is updated.
            if (((carry | t) ^ carry & 0x2a4) <= t) {
                hash = hash + (Integer.highestOneBit(this.seed) ^ carry ^ (carry + t) * 711) + t + (carry + carry) * 43;
            } else {
                carry = ((hash | hash) ^ hash & 0x15) - ((t | folded) ^ t & 0x18b);
            }
            int u = carry ^ Integer.highestOneBit(carry);
            // >> binds tighter than &, so this is (t >> (folded & 0x1f)) & 3, a value in 0..3.
            int branch = t >> (folded & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t -= hash << (t & 0x1f);
                    } else {
                        hash += (folded + u) * 11;
                    }
                } else {
                    t += u - folded ^ Integer.rotateRight(hash, t & 0x1f);
                }
            } else {
                u <<= hash & 0x1f;
            }
            // carry for the next element is rebuilt from u and this step's t.
            carry = u + (u - t);
            state = (Integer.bitCount(carry) ^ t) - t * carry ^ t;
        }
        // Same packing as elsewhere: the upper half is rotateLeft(hash, 5) ^ state ^ carry and the
        // lower half is hash.
        return (long) (Integer.rotateLeft(hash, 5) ^ state ^ carry) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Chunks the first 64 characters in their original order, closing a chunk when bit 2 of the
     * final mix is clear. Null or empty input returns an empty array.
     */
    public String[] splitByBit2(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 44462337;
        int carry = reverse ^ 0x2a67101;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Forward read, so the joined chunks reproduce the 64-character prefix unchanged.
            char ch = input.charAt(index);
            int t = state - (carry ^ state ^ (Integer.reverseBytes(carry) ^ state));
            carry ^= t * hash ^ ((this.seed | hash) ^ hash & 0x1c0);
            state = t - (t + carry) * 105;
            int round = 2;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                // carry + carry may wrap, and the comparison with 17 is signed.
                if (carry + carry <= 17) {
                    hash = (hash >> (carry & 0x1f)) - (this.seed ^ carry);
                } else {
                    carry += state + carry;
                }
                round = remaining;
            }
            // Three rounds compare a seed-and-hash term with the round number k, so the same hash
            // can take different arms in different rounds.
            for (int k = 0; k < 3; k++) {
                if ((Integer.lowestOneBit(this.seed) ^ hash) != k) {
                    hash ^= carry - carry - (hash + state) * 703;
                } else {
                    state -= Integer.bitCount(this.seed) ^ hash;
                }
            }
            builder.append(ch);
            // Evaluated as ((rotateLeft(hash, 13) + carry) ^ state) & 4.
            if (((Integer.rotateLeft(hash, 13) + carry ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Forward chunking that closes a chunk only when bits 1 and 2 of the final mix are both clear.
     */
    public String[] splitByBits1And2(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 44461757;
        int carry = reverseBytes ^ 0x2a66ebd;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(index);
            // The character's low five bits set the rotate distance here and in the carry loop
            // below.
            int shift = ch & 0x1f;
            int t = state - (Integer.rotateLeft(hash, shift) ^ (Integer.lowestOneBit(hash) ^ hash));
            state = t * hash - (hash - t);
            carry += carry - state ^ hash - this.seed;
            hash += state + carry;
            // Three carry updates per character, with round 3, 2 and 1.
            int round = 3;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                carry = Integer.rotateRight(carry, shift) + (hash >> (carry & 0x1f)) - this.seed;
                round = remaining;
            }
            builder.append(ch);
            // Mask 6 tests bits 1 and 2 together.
            if (((Integer.rotateLeft(hash, 8) ^ state ^ carry) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Reverse-order chunking that closes a chunk on a clear bit 2; joined chunks give the reversed
     * 64-character prefix.
     */
    public String[] splitReversedByBit2(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 44462535;
        int carry = reverseBytes ^ 0x2a671c7;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(len - 1 - index);
            // Branches 2 and 3 share the carry update that folds in the character, branch 1
            // updates hash, and branch 0 rotates carry into state.
            int branch = ((carry | carry) ^ carry & 0x2c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    carry += carry - ch + Integer.rotateRight(state, state & 0x1f);
                } else {
                    hash ^= (this.seed + hash) * 649;
                }
            } else {
                state ^= Integer.rotateLeft(carry, state & 0x1f);
            }
            int t = state + (carry >> (state & 0x1f));
            // Three rounds, each shifting carry left by the current low bits of hash.
            for (int k = 0; k < 3; k++) {
                hash ^= carry << (hash & 0x1f);
            }
            int u = hash ^ (carry ^ hash);
            int shift = ch & 0x1f;
            state = t - (Integer.rotateLeft(carry, shift) - (Integer.highestOneBit(u) ^ t));
            // The character's low five bits set the rotate of state here, as in the state update
            // just above.
            hash = (u - (this.seed * state + (u << (state & 0x1f)))) * carry - Integer.rotateRight(state, shift);
            builder.append(ch);
            // Tests bit 2 of the final mix.
            if ((4 & (Integer.rotateLeft(hash, 4) ^ state ^ carry)) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes up to 32 ints without sorting, so output order follows input order. A null array gives
     * an empty result.
     */
    public int[] mixShifted(int[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int hash = 44462222;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Shift binds tighter than ^, so this is hash ^ (hash << (hash & 0x1f)).
            int t = hash ^ hash << (hash & 0x1f);
            int u = this.seed + state;
            for (int round = 0; round < 4; round++) {
                if (state - state == state) {
                    u -= u - this.seed ^ t >>> (u & 0x1f);
                } else {
                    state -= (t >> (t & 0x1f)) + (u ^ round);
                }
            }
            // parts holds two derived terms, which the loop below folds into u in order.
            int[] parts = new int[2];
            int seedValue = this.seed;
            hash = t - (t >> (seedValue & 0x1f));
            parts[0] = hash >> (seedValue & 0x1f);
            parts[1] = u ^ u;
            for (int round = 0; round < 2; round++) {
                u += this.seed * hash - ((parts[round] | state) ^ state & 0x5a);
            }
            // Parsed as state ^ (rotateLeft(hash, 10) - u).
            out[index] = state ^ Integer.rotateLeft(hash, 10) - u;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints in input order through a four-way branch on carry's low bits. Null gives
     * an empty array.
     */
    public int[] mixBranching(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 44462302;
        int carry = reverse ^ 0x2a670de;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Parsed as state ^ (hash + carry + (state << (value & 0x1f))), so the element sets
            // the shift applied to state.
            int t = state ^ hash + carry + (state << (value & 0x1f));
            carry += carry + carry + ((t | carry) ^ t & 0x21d);
            // branch is 0..3: arm 1 rebuilds carry from t and hash, arm 2 scales carry, and arms 3
            // and 0 subtract different terms from hash.
            int branch = ((carry | carry) ^ carry & 0xed) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    carry = t * hash ^ hash - t;
                } else if (branch == 2) {
                    carry -= (carry + carry) * 149;
                } else {
                    delta = Integer.rotateLeft(hash, t & 0x1f) ^ carry * value;
                    hash -= delta;
                }
            } else {
                delta = t * carry + (t >> (t & 0x1f));
                hash -= delta;
            }
            // Two rounds folding the element into carry by XOR and multiplication.
            for (int round = 0; round < 2; round++) {
                carry = carry ^ value ^ carry * value;
                hash ^= t - t;
            }
            state = t + (Integer.rotateLeft(t, t & 0x1f) + ((value | hash) ^ hash & 0x155));
            hash ^= Integer.bitCount(this.seed);
            // Evaluated as (rotateLeft(hash, 17) + carry) ^ state.
            out[index] = Integer.rotateLeft(hash, 17) + carry ^ state;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long, reducing each element to 32 bits
     * first.
     */
    public long mixLongsReverse(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 44461773;
        int carry = bitCount ^ 0x2a66ecd;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // Reversed index: for count 2 the loop reads element 1, then element 0.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            hash -= (hash + hash) * 853;
            int shift = folded & 0x1f;
            int t = carry >>> (carry & 0x1f) ^ Integer.rotateRight(hash, shift);
            state -= (this.seed ^ state) - (state + folded);
            // Signed comparison of a hash-derived term against the folded element; it picks which
            // formula rebuilds carry.
            if (((hash | hash) ^ hash & 0x1d1) <= folded) {
                int u = t + Integer.rotateRight(hash, shift);
                carry = u - ((u ^ u) - (this.seed ^ state));
            } else {
                carry = (hash + folded) * 97 + folded * t ^ t;
            }
            // Runs four times; each pass recomputes hash from state, seed, carry and the previous
            // hash.
            int round = 4;
            do {
                hash = state - ((this.seed | carry) ^ carry & 0x18b ^ hash);
            } while (--round > 0);
        }
        // The upper half is (rotateLeft(hash, 30) - carry) ^ state and the lower half is hash.
        return (long) (Integer.rotateLeft(hash, 30) - carry ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, keyed by both seed and tweak. A null
     * array yields an empty array.
     */
    public byte[] transformBytes(byte[] data, int tweak) {
        // Combining tweak with seed lets callers vary the output per call without reassigning
        // seed.
        int mixed = tweak ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int hash = 44462398;
        int carry = reverse ^ 0x2a6713e;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            int t = hash ^ this.seed * carry;
            // The XORed term depends only on mixed, which this method never reassigns, so carry is
            // toggled by the same quantity for every element.
            carry ^= Integer.highestOneBit(mixed) ^ mixed ^ (Integer.bitCount(mixed) ^ mixed);
            for (int round = 0; round < 4; round++) {
                int seedValue = this.seed;
                // Signed comparison. Over four rounds this either scales t with carry or folds
                // seed, mixed and t into carry.
                if ((carry ^ seedValue) <= carry) {
                    t = (t + carry) * 347;
                } else {
                    carry ^= (seedValue | mixed) ^ mixed & 0xe3 ^ (carry ^ t);
                }
            }
            int u = Integer.lowestOneBit(t) ^ mixed;
            hash = t & 0x27c ^ (this.seed | t) ^ u;
            // The cast keeps the low 8 bits of (rotateLeft(hash, 14) + carry) ^ mixed.
            out[index] = (byte) (Integer.rotateLeft(hash, 14) + carry ^ mixed);
        }
        return out;
    }

    /**
     * Mixes a single int through one of several arms chosen from u and the seed.
     */
    public int mixFourWay(int value) {
        int mixed = this.seed ^ value;
        int t = Integer.bitCount(mixed) ^ 0x2a671f9;
        int u = t - ((mixed | value) ^ mixed & 0x232 ^ mixed >>> (t & 0x1f));
        int seedValue = this.seed;
        int v = ((0x2a671f9 | u) ^ 0x38) - mixed * seedValue;
        // Subtraction binds tighter than &, so branch is (u - seedValue) & 3, a value in 0..3.
        int branch = u - seedValue & 3;
        if (branch != 0) {
            if (branch != 1) {
                int delta;
                if (branch != 2) {
                    if (branch != 3) {
                        int r = Integer.reverseBytes(value) ^ v;
                        v = (Integer.highestOneBit(this.seed) ^ u) + r;
                    } else {
                        delta = mixed - value;
                        u ^= delta;
                    }
                } else {
                    delta = u * u ^ v >> (v & 0x1f);
                    u ^= delta;
                }
            } else {
                mixed -= mixed - v - v * u;
            }
        } else {
            mixed ^= Integer.rotateRight(mixed, mixed & 0x1f) ^ Integer.rotateRight(u, this.seed & 0x1f);
        }
        int w = mixed + ((Integer.bitCount(mixed) ^ u) + ((mixed | u) ^ mixed & 0xa8));
        // Parsed as (rotateLeft(v, 30) - u) ^ w.
        return Integer.rotateLeft(v, 30) - u ^ w;
    }

    /**
     * Folds up to 32 longs, first to last, reducing each element to 32 bits and stirring state and
     * hash several times per element.
     */
    public long foldLongsConstant(long[] values) {
        int state = this.seed;
        int hash = Integer.bitCount(state) ^ 0x2a670bb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int t = hash + (state - folded);
            int u = (Integer.reverseBytes(state) ^ t) + ((t | 0x2a670bb) ^ 2);
            // Rotate distances come from state itself and from the seed, both masked to 0..31.
            state -= Integer.rotateLeft(state, state & 0x1f) + Integer.rotateLeft(state, this.seed & 0x1f);
            hash = ((state | u) ^ state & 0x40) + (Integer.reverseBytes(state) ^ state);
            // Three passes, using remaining 2, 1 and 0 as the rotate distance for hash.
            int round = 3;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                state ^= Integer.rotateRight(hash, remaining & 0x1f) - 1344809113;
                round = remaining;
            }
            // Three views of state (an unsigned shift, a signed shift by the folded element, and
            // an XOR with a constant), which are folded into hash in order below.
            int[] parts = {state >>> (hash & 0x1f), state >> (folded & 0x1f), state ^ 0x2a670bb};
            for (int k = 0; k < 3; k++) {
                hash ^= state - parts[k] + ((this.seed | 0x2a670bb) ^ 0x92);
            }
        }
        return (long) (Integer.rotateLeft(44462267, 4) + hash ^ state) << 32 ^ 44462267 & 0xffffffffL;
    }

    /**
     * Sorts up to 32 ints into at most 8 buckets keyed 0..7, storing each value XORed with that
     * step's carry rather than the raw value. Keys appear in the map in the order they were first
     * hit, and buckets that received nothing are absent. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 44462638;
        int carry = reverse ^ 0x2a6722e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = hash - Integer.rotateLeft(hash, hash & 0x1f);
            int u = carry + (state + carry) * 597;
            int shift = value & 0x1f;
            hash = t - ((state + value) * 609 + Integer.rotateRight(t, shift));
            int round = 4;
            do {
                if ((this.seed ^ u) <= hash) {
                    state += u >>> shift;
                } else {
                    hash ^= Integer.rotateLeft(state, round & 0x1f) ^ (this.seed + state) * 269;
                }
            } while (--round > 0);
            for (int k = 0; k < 2; k++) {
                u -= u * state + (state << (u & 0x1f));
            }
            carry = u - (((this.seed | u) ^ u & 0x2ef) + (Integer.bitCount(u) ^ hash));
            // The sign bit is cleared before % 8, so the key is 0..7; a mix of -1 becomes
            // 2147483647, giving key 7.
            int bucket = ((Integer.rotateLeft(hash, 28) + carry ^ state) & 0x7fffffff) % 8;
            // Creates the list for a bucket on first use; later hits append to the same list, so
            // repeated entries are kept.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stored as value ^ carry, not as the raw element. Because the registers keep
            // evolving, the same input value met twice is combined with different register values.
            list.add(value ^ carry);
        }
        return map;
    }

    /**
     * Mixes up to 32 ints in input order without sorting. Null gives an empty array.
     */
    public int[] mixRotating(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 44461911;
        int carry = reverseBytes ^ 0x2a66f57;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // Adds an unsigned shift of hash by state's low bits to a multiple of hash + state.
            int t = (hash + state) * 31 + (hash >>> (state & 0x1f));
            state = t + ((hash | t) ^ hash & 0x12d);
            // Signed comparison of carry with its own rotation. It decides whether the element's
            // reversed bytes rebuild carry or state absorbs carry bits.
            if (Integer.rotateRight(carry, hash & 0x1f) < carry) {
                int u = Integer.reverseBytes(value) ^ state;
                carry = carry >> (this.seed & 0x1f) ^ u;
            } else {
                state += (carry & 0xfc ^ carry) + (state >>> (state & 0x1f));
            }
            int v = hash - (Integer.highestOneBit(state) ^ state);
            // Four passes over v. The test (reverseBytes(v) ^ v) < 11 is signed, so any negative
            // result multiplies v by state.
            int round = 4;
            do {
                if ((Integer.reverseBytes(v) ^ v) < 11) {
                    v *= state;
                } else {
                    v -= Integer.reverse(this.seed) ^ carry ^ state >> (v & 0x1f);
                }
            } while (--round > 0);
            hash = v ^ (v ^ state) + (Integer.lowestOneBit(value) ^ state);
            // The element enters carry through value + carry before the output is formed.
            carry -= (value + carry) * 65 - ((state | carry) ^ state & 0x1b9);
            // Parsed as (rotateLeft(hash, 3) - carry) ^ state.
            out[index] = Integer.rotateLeft(hash, 3) - carry ^ state;
        }
        return out;
    }

    /**
     * Generates a list of packed longs whose length is count clamped to 0..64: a negative count
     * gives an empty list and 100 gives 64 entries. count is also XORed into the seed, so
     * different counts start from different registers.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int hash = 44461988;
        int carry = reverse ^ 0x2a66fa4;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // remaining counts down from limit - 1 to 0.
            int remaining = limit - 1 - index;
            int t = hash - (carry + mixed);
            for (int round = 0; round < 4; round++) {
                carry ^= ((t | mixed) ^ t & 0x29f) + Integer.rotateRight(carry, seed & 0x1f);
            }
            hash = t + (carry - seed);
            // x ^ r ^ x reduces to r, so mixed takes the value of remaining: with limit 3 it
            // becomes 2, then 1, then 0.
            mixed ^= remaining ^ mixed;
            // The upper half is (rotateLeft(hash, 24) - carry) ^ mixed and the lower half is hash.
            list.add((long) (Integer.rotateLeft(hash, 24) - carry ^ mixed) << 32 ^ hash & 0xffffffffL);
        }
        return list;
    }

    /**
     * Mixes a single int. value enters through the bit count of seed ^ value, in one arm through
     * its own bit count, and at the end through its low five bits as a shift.
     */
    public int mixValue(int value) {
        int bitCount = Integer.bitCount(seed ^ value);
        int hash = 44462442;
        int carry = bitCount ^ 0x2a6716a;
        int t = Integer.reverseBytes(44462442) ^ 0x2a6716a ^ Integer.rotateLeft(44462442, 10);
        int branch = (Integer.reverseBytes(t) ^ t) & 3;
        int round = 2;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    carry = seed + 44462442;
                } else {
                    t += (seed + t) * 755;
                }
            } else {
                hash = 0x2a6716a ^ (Integer.bitCount(value) ^ t);
            }
        } else {
            carry -= Integer.rotateLeft(carry, seed & 0x1f);
        }
        // >> is an arithmetic shift, so a negative t keeps its sign in the shifted term.
        int u = t + (t >> (seed & 0x1f));
        // The do-while runs twice, with round 2 then 1.
        do {
            if ((hash ^ hash) >= 16) {
                carry ^= u;
            } else {
                carry = u >> (round & 0x1f);
            }
        } while (--round > 0);
        int v = u - ((seed | u) ^ u & 0x39f);
        // Parses as (rotateLeft(..., 22) - carry) ^ (v + ((v >> (value & 0x1f)) ^ (v + hash))).
        return Integer.rotateLeft(hash + ((carry | carry) ^ carry & 0xa6), 22) - carry ^ v + (v >> (value & 0x1f) ^ v + hash);
    }

    /**
     * Mixes one int. A branch on the low bits of t ^ seed picks whether t absorbs a seed or value
     * product or mixed is multiplied by t.
     */
    public int foldValue(int value) {
        int mixed = this.seed ^ value;
        int t = Integer.reverseBytes(mixed) ^ 0x2a67186;
        int seedValue = this.seed;
        int branch = (t ^ seedValue) & 3;
        if (branch != 0) {
            if (branch != 1) {
                t += (t << (seedValue & 0x1f)) - seedValue * 44462470;
            } else {
                t -= 44462470 * value - (Integer.reverse(seedValue) ^ t);
            }
        } else {
            mixed *= t;
        }
        int u = 44462470 + (t >> (mixed & 0x1f));
        int sum = t + mixed;
        // Four passes of sum += u ^ sum.
        for (int round = 0; round < 4; round++) {
            sum += u ^ sum;
        }
        int v = mixed - u - (mixed << (this.seed & 0x1f));
        int w = sum - ((value | sum) ^ sum & 0x28 ^ ((v | v) ^ v & 0x238));
        int rotateLeft = Integer.rotateLeft(w, w & 0x1f);
        // Parsed as v ^ (rotateLeft(u, 31) - rotateLeft).
        return v ^ Integer.rotateLeft(u, 31) - rotateLeft;
    }

    /**
     * Mixes one int through two derived parts and a three-round conditional.
     */
    public int combineValue(int value) {
        int[] parts = new int[2];
        int mixed = this.seed ^ value;
        int t = (Integer.bitCount(mixed) ^ 0x2a6715e) - (mixed + 44462430) * 49;
        int u = 0x2a6715e ^ (Integer.lowestOneBit(value) ^ mixed);
        parts[0] = (mixed | u) ^ mixed & 0x72;
        parts[1] = Integer.bitCount(this.seed) ^ u;
        int round = 0;
        for (int k = 0; k < 2; k++) {
            // Each part is multiplied by t and XORed into u in order.
            u ^= parts[k] * t;
        }
        for (; round < 3; round++) {
            int seedValue = this.seed;
            if ((mixed ^ seedValue) >= t) {
                // x ^ (s ^ x) equals s, so this arm sets mixed to the seed.
                mixed ^= seedValue ^ mixed;
            } else {
                u += mixed - round;
            }
        }
        // Parsed as (mixed - value) ^ ((seed + u) * 827) ^ mixed ^ (rotateLeft(u, 6) + t).
        return mixed - value ^ (this.seed + u) * 827 ^ mixed ^ Integer.rotateLeft(u, 6) + t;
    }

    /**
     * Folds an int matrix into one long, visiting at most 16 rows and at most 16 entries per row,
     * reading each row right to left. Null rows are skipped and rows may differ in length; a null
     * matrix returns the packing of the starting registers.
     */
    public long foldMatrixReversed(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 44461861;
        int carry = bitCount ^ 0x2a66f25;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int col = 0; col < len; col++) {
                    // Reads row entries right to left within the row's 16-entry cap: for a row of
                    // 20 values the walk covers indices 15 down to 0.
                    int value = rows[rowIndex][len - 1 - col];
                    int t = (hash + (carry - hash ^ hash * carry) ^ state) - (carry + value) * 949 ^ (state ^ state) ^ (state ^ carry);
                    int seedValue = this.seed;
                    // Exact equality between state ^ seed and the element selects the state
                    // update; otherwise t is recomputed from state, carry and seed.
                    if ((state ^ seedValue) == value) {
                        int u = state + (carry << (seedValue & 0x1f));
                        state = ((u | seedValue) ^ u & 0x16b) - (u + value) * 285;
                    } else {
                        t = state + seedValue ^ carry + seedValue;
                    }
                    hash = t ^ (carry + t) * 889 + (seedValue + t) * 929;
                }
            }
        }
        // The upper half is rotateLeft(hash, 30) ^ state ^ carry and the lower half is hash.
        return (long) (Integer.rotateLeft(hash, 30) ^ state ^ carry) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Mixes one int into a derived value through a three-pass conditional and a four-part fold.
     */
    public int deriveKey(int value) {
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int hash = 44462036;
        int carry = bitCount ^ 0x2a66fd4;
        int t = mixed - (44462036 - mixed);
        int u = t - (Integer.rotateLeft(carry, t & 0x1f) + (t - seed));
        int round = 3;
        do {
            // Three passes, with round 3, 2 and 1. Because the comparison is against the round
            // number, the arm chosen can change between passes.
            if ((Integer.bitCount(carry) ^ carry) != round) {
                u ^= (hash | u) ^ hash & 0x8b;
            } else {
                hash ^= Integer.lowestOneBit(round) ^ hash;
            }
        } while (--round > 0);
        // Four derived terms, folded into hash in order by the loop below.
        int[] parts = new int[4];
        int v = carry ^ ((carry | u) ^ carry & 0x28a) + (u + value);
        parts[0] = Integer.bitCount(u) ^ v;
        parts[1] = Integer.rotateLeft(v, hash & 0x1f);
        parts[2] = u * u;
        parts[3] = (value | u) ^ u & 0x1ca;
        for (int k = 0; k < 4; k++) {
            hash ^= ((u | u) ^ u & 0x3a1) - (parts[k] + u) * 923;
        }
        // Parsed as (hash * v) ^ (u * v) ^ (rotateLeft(hash, 12) + v).
        return hash * v ^ u * v ^ Integer.rotateLeft(hash, 12) + v;
    }

    /**
     * Forward counterpart of foldMatrixReversed: up to 16 rows and up to 16 entries per row, read
     * left to right, with null rows skipped.
     */
    public long foldMatrix(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 44461936;
        int carry = reverse ^ 0x2a66f70;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int col = 0; col < len; col++) {
                    int value = rows[rowIndex][col];
                    int t = ((carry ^ this.seed + carry | state) ^ state & 0x231) - Integer.rotateRight(state, state & 0x1f);
                    int round = 4;
                    // Four passes, with round 4 down to 1.
                    while (true) {
                        int remaining = round - 1;
                        if (round <= 0) {
                            break;
                        }
                        state -= Integer.rotateRight(state, t & 0x1f);
                        t = (t + t) * 415 + Integer.rotateLeft(state, hash & 0x1f);
                        round = remaining;
                    }
                    // The element first enters the registers here, after the inner passes.
                    state ^= state + value ^ (hash ^ state);
                    hash = (hash | t) ^ t & 0x351;
                    carry = t - (value * state ^ hash << (hash & 0x1f));
                }
            }
        }
        // The upper half is rotateLeft(hash, 26) ^ state ^ carry and the lower half is hash.
        return (long) (Integer.rotateLeft(hash, 26) ^ state ^ carry) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Derives two positive longs from the inputs and some mixing terms, finds their greatest
     * common divisor with Euclid's algorithm, and returns it XORed with an int mixing term.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int t = Integer.bitCount(mixed) ^ 0x2a670cb;
        int seedValue = this.seed;
        int branch = ((mixed | seedValue) ^ mixed & 0x270) & 3;
        int u;
        if (branch != 0) {
            if (branch != 1) {
                u = mixed ^ Integer.rotateLeft(44462283, t & 0x1f) + Integer.rotateLeft(mixed, this.seed & 0x1f);
            } else {
                u = mixed + ((t ^ t) + (t - 44462283));
            }
        } else {
            u = mixed + t - (seedValue + 44462283);
        }
        int currentSeed = this.seed;
        int v = 0x2a670cb ^ 44462283 * currentSeed;
        int w = u ^ ((currentSeed + v) * 91 ^ ((u | t) ^ u & 0x2a4));
        Integer.rotateLeft(v, w & 0x1f);
        for (int round = 0; round < 4; round++) {
            w -= Integer.rotateLeft(w, this.seed & 0x1f) + (w << (t & 0x1f));
        }
        int tail = t - ((t + v) * 421 ^ ((t | w) ^ t & 0x13c));
        // Widening to long before abs turns Integer.MIN_VALUE into 2147483648 instead of
        // overflowing. Adding the low byte of w plus 1 makes left at least 1, which guarantees the
        // loop below ends.
        long left = Math.abs((long) first) + (w & 0xff) + 1L;
        // Same construction for right, offset by the low byte of v plus 1, so it is also at least
        // 1.
        long right = Math.abs((long) second) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // Trace with left 12 and right 18: the pair moves to (18, 12), then (12, 6), then (6,
            // 0), and the method returns 6 XORed with the mixing term.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mixing
                // term flips the upper 32 bits as well.
                return previous ^ (w ^ Integer.rotateLeft(v, 7) + tail);
            }
            right = previous % left;
        }
    }

    /**
     * Like generateLongs: the list length is count clamped to 0..64, and count seeds the registers
     * through seed ^ count.
     */
    public List<Long> expandLongs(int count) {
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int hash = 44462304;
        int carry = reverseBytes ^ 0x2a670e0;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int remaining = limit - 1 - index;
            int shift = mixed & 0x1f;
            int t = hash + (Integer.rotateLeft(carry, shift) ^ mixed + hash);
            // Two passes, each subtracting a rotation of u from u.
            for (int round = 0; round < 2; round++) {
                int u = t ^ ((t | t) ^ t & 0x3a8);
                t = u - Integer.rotateRight(u, u & 0x1f);
            }
            int v;
            // Signed comparison with 3: any result below 3, including every negative one, takes
            // the else arm.
            if (Integer.rotateLeft(t, carry & 0x1f) >= 3) {
                mixed ^= Integer.rotateLeft(carry, shift) + ((carry | t) ^ carry & 0x267);
                v = carry + ((mixed | mixed) ^ mixed & 0x22f);
            } else {
                v = carry ^ (carry ^ mixed) - (Integer.highestOneBit(mixed) ^ t);
            }
            int w = v ^ ((mixed | remaining) ^ mixed & 0xad ^ t + v) ^ remaining + mixed;
            hash = t ^ t + mixed;
            carry = w + ((hash >>> (w & 0x1f)) + (seed + mixed) * 975);
            // The upper half is (rotateLeft(hash, 19) + carry) ^ mixed and the lower half is hash.
            list.add((long) (Integer.rotateLeft(hash, 19) + carry ^ mixed) << 32 ^ hash & 0xffffffffL);
        }
        return list;
    }

    /**
     * Reverse-order chunking like splitToList, returned as an array, closing a chunk when bit 0 of
     * the final mix is clear.
     */
    public String[] splitReversedByBit0(String input) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int hash = 44462317;
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(len - 1 - index);
            // highestOneBit of the character keeps only its top set bit; for example, 'a' (0x61)
            // gives 0x40.
            int t = Integer.highestOneBit(ch) ^ hash;
            state = (state + hash) * 577 + (t << (state & 0x1f));
            int u = t * state;
            // XOR with highestOneBit clears state's top set bit, and the low two bits then choose
            // one of four arms.
            int branch = (Integer.highestOneBit(state) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        u = hash & 0x226 ^ (hash | hash);
                    } else {
                        state ^= state ^ hash ^ Integer.rotateRight(hash, ch & 0x1f);
                    }
                } else {
                    hash -= Integer.rotateRight(state, u & 0x1f) + (Integer.highestOneBit(ch) ^ u);
                }
            } else {
                hash ^= state << (this.seed & 0x1f);
            }
            // Runs once, with remaining 0.
            int round = 1;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                if (u + remaining == u) {
                    u -= Integer.rotateRight(hash, state & 0x1f) ^ ((hash | state) ^ hash & 0x49);
                } else {
                    state ^= (hash | u) ^ hash & 0x1de;
                }
                round = remaining;
            }
            // The character enters again here, through (u + ch) * 73.
            hash = (hash ^ (this.seed * hash ^ (u ^ state))) + (u + ch) * 73;
            builder.append(ch);
            // Parsed as ((rotateLeft(hash, 28) + u) ^ state) & 1.
            if (((Integer.rotateLeft(hash, 28) + u ^ state) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes one int through a three-pass loop that updates v and mixed together.
     */
    public int mixWithKey(int value) {
        int mixed = this.seed ^ value;
        int t = Integer.reverseBytes(mixed) ^ 0x2a6716c;
        int u = 44462444 - (t - this.seed);
        int v = u + Integer.rotateLeft(u, mixed & 0x1f);
        // Three passes, with remaining 2, 1 and 0.
        int round = 3;
        while (true) {
            int remaining = round - 1;
            if (round <= 0) {
                break;
            }
            v -= v - this.seed + (mixed >> (t & 0x1f));
            mixed -= (mixed ^ remaining) - (Integer.bitCount(v) ^ t);
            round = remaining;
        }
        int w = t ^ value;
        int diff = w - w;
        int seedValue = this.seed;
        // Parsed as (v << s) ^ (v + v) ^ (rotateLeft(v, 20) + (...)), where s is the seed's low
        // five bits.
        return v << (seedValue & 0x1f) ^ v + v
                ^ Integer.rotateLeft(v, 20) + (diff - (diff >> (value & 0x1f) ^ ((v | seedValue) ^ v & 0x11a)));
    }

    /**
     * Another count-driven generator: the length is count clamped to 0..64, and each entry packs
     * hash, carry and mixed.
     */
    public List<Long> expandHashes(int count) {
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int hash = 44461782;
        int carry = reverseBytes ^ 0x2a66ed6;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int remaining = limit - 1 - index;
            // Three passes; the ternary's test uses the wrapped product mixed * hash.
            int round = 3;
            while (true) {
                int nextRound = round - 1;
                if (round <= 0) {
                    break;
                }
                carry += mixed * hash != 17 ? seed + mixed : mixed * mixed + (carry - mixed);
                round = nextRound;
            }
            mixed ^= Integer.reverseBytes(carry) ^ mixed ^ seed * mixed;
            for (int k = 0; k < 2; k++) {
                hash = carry * carry;
            }
            Integer.highestOneBit(carry ^ (hash << (remaining & 0x1f) ^ hash + hash));
            carry = (mixed + hash) * 897;
            // The upper half is (rotateLeft(hash, 30) + carry) ^ mixed and the lower half is hash.
            list.add((long) (Integer.rotateLeft(hash, 30) + carry ^ mixed) << 32 ^ hash & 0xffffffffL);
        }
        return list;
    }

    /**
     * Runs one step per character for up to 64 characters and tallies into 4 slots. Each step adds
     * 1..4 to one slot, and null or empty input gives four zeros.
     */
    public int[] countBuckets(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 44461984;
        int carry = bitCount ^ 0x2a66fa0;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] counts = new int[4];
        for (int index = 0; index < len; index++) {
            input.charAt(len - 1 - index);
            Integer.bitCount(carry);
            for (int round = 0; round < 3; round++) {
                hash = state - hash - (hash - this.seed);
            }
            int rotateRight = Integer.rotateRight(carry, state & 0x1f);
            state -= (rotateRight + hash) * 923;
            carry = rotateRight + this.seed;
            // The sign bit is cleared before % 4, so the slot is 0..3; a mix of -1 lands in slot
            // 3. The increment is carry's low two bits plus 1.
            counts[((Integer.rotateLeft(hash, 7) + carry ^ state) & 0x7fffffff) % 4] += (carry & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes one int through a four-pass loop followed by a rotate-and-shift combination.
     */
    public int finalizeHash(int value) {
        int mixed = this.seed ^ value;
        int t = Integer.reverseBytes(mixed) ^ 0x2a67048;
        int u = (0x2a67048 ^ t + mixed + (t + t)) + this.seed * mixed;
        int round = 4;
        int seedValue;
        do {
            t -= (u + mixed) * 5;
            int diff = mixed - u;
            // seedValue is assigned inside the do-while body, which always runs at least once, so
            // it is definitely set when v reads it after the loop.
            seedValue = this.seed;
            mixed += diff - ((u | seedValue) ^ u & 0x245);
        } while (--round > 0);
        int v = u + (u ^ seedValue);
        int w = mixed - ((t >>> (value & 0x1f)) - (Integer.highestOneBit(value) ^ v));
        // Parsed as ((v >> s) + rotateRight(v, v & 0x1f)) ^ (w ^ rotateLeft(v, 16)), with s the
        // seed's low five bits.
        return (v >> (this.seed & 0x1f)) + Integer.rotateRight(v, v & 0x1f) ^ (w ^ Integer.rotateLeft(v, 16));
    }

    /**
     * Produces one long per input int, for up to 32 ints, where each entry is the running XOR of
     * every packed word so far. Null gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 44461793;
        int carry = reverse ^ 0x2a66ee1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        // acc starts at 0, so out[0] is the first packed word itself and out[i] is the XOR of
        // words 0..i.
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = this.seed ^ hash;
            int shift = value & 0x1f;
            int u = hash - (Integer.rotateRight(carry, shift) ^ t);
            Integer.bitCount(this.seed);
            Integer.rotateLeft(u, shift);
            for (int round = 0; round < 4; round++) {
                // Four passes, each multiplying u + state into u.
                u += (u + state) * 713;
            }
            carry = this.seed + u + u * u;
            hash = u + (carry << shift);
            state = (state + carry) * 381;
            // Packs rotateLeft(hash, 31) ^ state ^ carry over hash and XORs the word into the
            // running total.
            acc ^= (long) (Integer.rotateLeft(hash, 31) ^ state ^ carry) << 32 ^ hash & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Same gcd-then-mix contract as gcdMix, with different derivations of the offsets and of the
     * final term.
     */
    public long gcdMixReverse(int first, int second) {
        int t = Integer.reverse(first ^ second ^ this.seed) ^ 0x2a671e4;
        int seedValue = this.seed;
        int u = t >> (seedValue & 0x1f);
        int rotateLeft = Integer.rotateLeft(t, seedValue & 0x1f);
        // first enters v directly here; second reaches the result only through t and the gcd
        // below.
        int v = (rotateLeft + first) * 791 + (rotateLeft + u);
        int round = 3;
        while (true) {
            int remaining = round - 1;
            if (round <= 0) {
                break;
            }
            t = t ^ Integer.rotateLeft(u, v & 0x1f) + ((this.seed | v) ^ v & 0x3af) ^ (u + u) * 937 + u * remaining;
            round = remaining;
        }
        int[] parts = {Integer.reverseBytes(v) ^ t, v - t};
        for (int k = 0; k < 2; k++) {
            v ^= (Integer.reverse(v) ^ v) - Integer.rotateRight(v, parts[k] & 0x1f);
        }
        int w = t + ((t >> (v & 0x1f)) - v * u);
        // Offsets from v and u keep both operands at least 1, so Euclid's loop terminates; taking
        // abs of the widened long avoids overflow at Integer.MIN_VALUE.
        long left = Math.abs((long) first) + (v & 0xff) + 1L;
        long right = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // Trace with 8 and 5: the pair moves through (5, 3), (3, 2), (2, 1) and (1, 0), so a
            // coprime pair yields 1 before the XOR.
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parsed as previous ^ (v ^ (rotateLeft(u, 27) + w)), with the int part
                // sign-extended to long.
                return previous ^ (v ^ Integer.rotateLeft(u, 27) + w);
            }
            right = previous % left;
        }
    }

    /**
     * Folds up to 32 longs, first to last, into one packed long, reducing each element to 32 bits.
     */
    public long mixLongsDigest(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 44461894;
        int carry = reverse ^ 0x2a66f46;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            // Three passes, with round 3 down to 1.
            int round = 3;
            int inner;
            do {
                inner = 4;
                if (hash - hash == 4) {
                    carry -= hash ^ hash ^ ((carry | state) ^ carry & 0x29c);
                } else {
                    int diff = state - this.seed;
                    state = state ^ Integer.lowestOneBit(hash) ^ diff;
                }
            } while (--round > 0);
            state ^= Integer.rotateRight(state, carry & 0x1f) - (state - this.seed);
            while (true) {
                int remaining = inner - 1;
                if (inner <= 0) {
                    break;
                }
                Integer.rotateLeft(hash, folded & 0x1f);
                Integer.reverse(state);
                inner = remaining;
            }
            hash = (this.seed ^ state) - Integer.rotateLeft(hash, hash & 0x1f) - (state >>> (this.seed & 0x1f));
            // The folded element enters carry through its bit reversal.
            carry = (hash ^ state) - (Integer.reverse(folded) ^ hash);
        }
        // The upper half is rotateLeft(hash, 22) ^ state ^ carry and the lower half is hash.
        return (long) (Integer.rotateLeft(hash, 22) ^ state ^ carry) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte, for up to 32 bytes, keyed by seed and tweak. Null
     * gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int tweak) {
        int mixed = tweak ^ seed;
        int reverse = Integer.reverse(mixed);
        int hash = 44462425;
        int carry = reverse ^ 0x2a67159;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            // The byte is sign-extended to int, but & 0x1f keeps only its low five bits, so the
            // rotate distance is 0..31 for negative bytes too.
            int t = hash + Integer.rotateRight(mixed, data[index] & 0x1f);
            mixed += carry + carry - (mixed ^ t);
            hash = t + (t - t - (t + t) * 451);
            // Three passes that alternately pull hash into mixed and rebuild carry.
            for (int round = 0; round < 3; round++) {
                mixed -= Integer.rotateRight(hash, carry & 0x1f);
                carry = seed + hash - Integer.rotateLeft(mixed, hash & 0x1f);
            }
            carry = carry ^ (carry >> (carry & 0x1f) ^ (carry ^ mixed)) ^ mixed * mixed;
            for (int round = 0; round < 2; round++) {
                hash ^= carry - mixed + ((mixed | carry) ^ mixed & 0x214);
            }
            // The cast keeps the low 8 bits of the mix.
            out[index] = (byte) (Integer.rotateLeft(hash, 25) ^ mixed ^ carry);
        }
        return out;
    }

    /**
     * Passes value through mixInt on a HashMixer2 instance constructed on every call, then mixes
     * that result with the seed.
     */
    public int mixViaHelper(int value) {
        int helped = new HashMixer2().mixInt(value);
        int mixed = seed ^ helped;
        int t = (Integer.reverseBytes(mixed) ^ 0x2a66f44) + ((seed | mixed) ^ mixed & 0x374);
        int u = 44461892 - ((mixed ^ helped) - 711390272);
        int v = t - (t >> (t & 0x1f));
        Integer.rotateLeft(u, v & 0x1f);
        // Two passes, each multiplying v + mixed into v.
        for (int round = 0; round < 2; round++) {
            v ^= (v + mixed) * 261;
        }
        int w = ((helped | u) ^ u & 0x3e1) - (Integer.lowestOneBit(seed) ^ u) ^ u;
        // Parsed as (rotateLeft(..., 22) + v) ^ mixed.
        return Integer.rotateLeft(w + ((v + v) * 791 - (w + v) * 969), 22) + v ^ mixed;
    }

    /**
     * Mixes one int through a three-way branch.
     */
    public int mixSingle(int value) {
        int mixed = seed ^ value;
        int t = (Integer.bitCount(mixed) ^ 0x2a671d2) + (seed + 44462546);
        int shiftA = mixed & 0x1f;
        int u = 44462546 - (t << shiftA);
        int shiftB = t & 0x1f;
        // Parsed as (u << shiftB) & 3. Whenever shiftB is 2 or more the low two bits are zero and
        // branch is 0, so only a shiftB of 0 or 1 can reach the other arms.
        int branch = u << shiftB & 3;
        if (branch != 0) {
            if (branch != 1) {
                mixed += mixed - value ^ t >> shiftA;
            } else {
                mixed ^= u * u ^ Integer.rotateLeft(t, shiftB);
            }
        } else {
            t -= t * value - ((value | t) ^ t & 0x98);
        }
        int v = t + Integer.rotateLeft(u, u & 0x1f);
        return Integer.rotateLeft(u, 8) ^ mixed ^ v;
    }

    /**
     * Hashes the first 64 characters, last to first, into one int keyed by seed and tweak. Null or
     * empty input returns the mix of the starting registers.
     */
    public int hashStringWithSeed(String input, int tweak) {
        int mixed = tweak ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int hash = 44462486;
        int carry = reverseBytes ^ 0x2a67196;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int index = 0; index < len; index++) {
            // parts is rebuilt for each character from carry, the character and the seed, then
            // folded into carry in order.
            int[] parts = new int[3];
            char ch = input.charAt(len - 1 - index);
            parts[0] = carry << (carry & 0x1f);
            parts[1] = carry + ch;
            parts[2] = (seed | mixed) ^ mixed & 0x182;
            for (int k = 0; k < 3; k++) {
                carry ^= Integer.highestOneBit(parts[k]) ^ carry ^ (Integer.reverse(mixed) ^ hash);
            }
            int t = (hash | mixed) ^ mixed & 7 ^ mixed - ch;
            int product = mixed * carry;
            mixed = product - (product ^ carry);
            int u;
            // The product can wrap, so this signed comparison with 19 can also hold for large
            // operands.
            if ((mixed + carry) * 605 < 19) {
                carry += t << (t & 0x1f);
                u = t - (t - seed);
            } else {
                u = t ^ carry + carry;
            }
            hash = u - (Integer.lowestOneBit(carry) ^ u);
        }
        return Integer.rotateLeft(hash, 6) ^ mixed ^ carry;
    }
}
